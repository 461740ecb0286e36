package com.norrolix.dts.core.mutithread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a bounded producer-consumer pipeline; subclasses supply produce and an end marker that
 * consumers must recognise in order to stop.
 */
public abstract class Producer<T> {
	
	protected volatile BlockingQueue<T> buf;
	
	private volatile Throwable producerException;
	
	private volatile Throwable consumerException;

	/**
	 * 描述：消息结尾，生产者结束时，会向BlockingQueue放入consumer个getEnd()
	 */
	public abstract T getEnd();
	
	private long time;
	
	/**
	 * 描述：生产者生产数据的方法，优先使用线程号：no来减小冲突
	 * @param no 生产者线程号
	 * @param buf 生产者输出BlockingQueue
	 * @throws Throwable
	 */
	public abstract void produce(int no,BlockingQueue<T> buf)throws Throwable; 
	
	/**
	 * 描述：生产者线程名
	 * @return
	 */
	public String getDesc() {
		return "producer";
	}
	
	/**
	 * 描述：运行生产者，消费者，默认有一个生产者
	 * @param consumer 消费者
	 * @param consumerCount 消费者线程数
	 * @throws Throwable
	 */
	public void run(Consumer<T> consumer,int consumerCount)throws Throwable {
		run(consumer,1,consumerCount);
	}

	/**
	 * 描述：运行生产者，消费者
	 * @param consumer 消费者
	 * @param producerCount 生产者线程数
	 * @param consumerCount 消费者线程数
	 * @throws Throwable
	 */
	public void run(Consumer<T> consumer,int producerCount,int consumerCount)throws Throwable {
		long start = System.currentTimeMillis();
		CountDownLatch consumerlatch = new CountDownLatch(consumerCount);
		// Capacity is consumerCount+1, so the finally block can still enqueue one end marker per
		// consumer; producers block on put while consumers lag. Once every consumer has ended,
		// nothing drains the queue, so put then drops the element instead of blocking for ever.
		buf = new ArrayBlockingQueue<T>(consumerCount+1) {
			@Override
			public void put(T e) throws InterruptedException {
				while(consumerlatch.getCount() > 0 && !offer(e, 100, TimeUnit.MILLISECONDS));
			}
		};
		producerException = null;
		consumerException = null;
		for(int i = 0;i < consumerCount;i++)new ConsumerThread(consumer, i,consumerlatch).start();
		try {
			// With one producer the work runs on the calling thread, so its exception passes
			// straight out of run after the end markers are queued.
			if(producerCount!=1)
			{
				CountDownLatch producerlatch = new CountDownLatch(producerCount);;
				for(int i = 0;i < producerCount;i++)new ProducerThread(this,i,producerlatch).start();//生产者线程
				// A producer thread that throws still counts down in its finally, so this wait
				// cannot hang on a failed producer.
				producerlatch.await();
			}else {
				produce(0, buf);
			}
		}finally {
			// One end marker goes to each consumer even when producing threw, so consumers leave
			// their loops and the latch below can reach zero. Markers for consumers that died early
			// stay in the queue, or are dropped once no consumer is left.
			for(int i = 0;i < consumerCount;i++)buf.put(getEnd());
		}
		// Waits only for consumers; an exception stored by a producer or consumer thread is kept
		// in a field and is rethrown once the consumers have finished.
		consumerlatch.await();
		// Time in milliseconds from queue creation until every consumer has finished.
		time = (System.currentTimeMillis()-start);
		if(producerException != null)throw producerException;
		if(consumerException != null)throw consumerException;
	}
	
	public long getTime() {
		return time;
	}

	/**
	 * 描述：消费者线程类
	 */
	class ConsumerThread extends Thread {
		Consumer<T> consumer;
		private int thread;
		CountDownLatch latch;

		public ConsumerThread(Consumer<T>  c,int t,CountDownLatch latch){
			this.consumer = c;
			this.thread = t;
			this.latch = latch;
		}
		
		public void run() {
			this.setName(consumer.getDesc() + "-THREAD_" + this.thread);
			try {
				consumer.consume(thread, buf);
			}catch(Throwable e) {
				// Only the first failure is kept; the null check and write are not atomic, so with
				// concurrent failures any one of them may win.
				if(consumerException == null)consumerException = e;
				return;
			}finally {
				latch.countDown();
			}
		}
	}
	
	
	/**
	 * 描述：生产者线程类
	 */
	class ProducerThread extends Thread {
		Producer<T> producer;
		private int thread;
		CountDownLatch latch;

		public ProducerThread(Producer<T> producer,int t,CountDownLatch latch){
			this.producer = producer;
			this.thread = t;
			this.latch = latch;
		}
		
		public void run() {
			this.setName(producer.getDesc() +"-THREAD_"+ this.thread);
			try {
				producer.produce(thread, buf);
			}catch(Throwable e) {
				// Same first-failure rule as for consumers; the thread ends and counts down in
				// finally.
				if(producerException == null)producerException = e;
				return;
			}finally {
				latch.countDown();
			}
		}
	}
	
	
	/**
	 * Sample run: batches of up to 10 strings; an empty list is the end marker, so a real batch
	 * must never be empty.
	 */
	public static void main(String[] args) {
		Producer<List<String>> producer = new Producer<List<String>>() {
			public void produce(int no, BlockingQueue<List<String>> buf) throws Throwable {
				List<String> list = new ArrayList<String>();
				for(int i=0;i<1000000;i++) {
					String str = "aa"+i;
					list.add(str);
					System.out.println(Thread.currentThread().getName()+" produce:"+str);
					if(list.size()>=10) {
						buf.put(list);
						list = new ArrayList<String>();
					}
				}
				// Flushes the last partial batch, e.g. 1000000 items leave none, 1000005 would
				// leave 5.
				if(list.size()>0)buf.put(list);
			}
			public List<String> getEnd() {
				return new ArrayList<String>();
			}
		};
		
		Consumer<List<String>> consumer = new Consumer<List<String>>() {
			public void consume(int no, BlockingQueue<List<String>> buf) throws Throwable {
				while(!Thread.interrupted()){
					List<String> strs = buf.take();
					// An empty list is the end marker; stopping here is what lets run return.
					if(strs.size() == 0)break;//结尾
					for(String str:strs) {
						System.out.println(Thread.currentThread().getName()+" consume:"+str);
					}
				}
			}
        };
        
        try {
			producer.run(consumer, 1);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
