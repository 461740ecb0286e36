package com.norrolix.monitor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CounterTest {

	@Test
	void newCounterHasNoMaxAndNoSamples() {
		Counter counter = new Counter();
		assertEquals(-1, counter.getMaxValue());
		assertEquals(0, counter.getValueCount());
		counter.increaseValueCount();
		assertEquals(1, counter.getValueCount());
	}
}
