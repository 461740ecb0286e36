package com.norrolix.dts.core.mutithread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.Test;

class ProducerTest {

	@Test
	void runEndsWithTheConsumersErrorWhenEveryConsumerFails() {
		Producer<Integer> producer = new Producer<Integer>() {
			@Override
			public void produce(int no, BlockingQueue<Integer> buf) throws Throwable {
				for (int i = 1; i <= 10; i++)
					buf.put(i);
			}

			@Override
			public Integer getEnd() {
				return 0;
			}
		};
		Consumer<Integer> consumer = new Consumer<Integer>() {
			@Override
			public void consume(int no, BlockingQueue<Integer> buf) throws Throwable {
				throw new IOException("disk full");
			}
		};
		IOException e = assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> assertThrows(IOException.class, () -> producer.run(consumer, 2)));
		assertEquals("disk full", e.getMessage());
	}
}
