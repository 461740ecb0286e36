/*
 * Copies each instruction into one blocking queue per registered site, and each site takes its own
 * copies. Register, put and toString lock the box. Take holds the lock only to find its queue and
 * then blocks outside it, so put is not held up. Instructions older than
 * MSite.config.instructionThreshold are dropped on take.
 */
package com.norrolix.proxy.ms;

import com.norrolix.proxy.share.Instruction;
import com.norrolix.proxy.share.Obj;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

class InstructionBox {
	
	private final Map<String, LinkedBlockingQueue<Instruction>> imap;
	
	public InstructionBox() {
		// LinkedHashMap keeps registration order, which is the order toString prints the sites in.
		imap = new LinkedHashMap<String, LinkedBlockingQueue<Instruction>>(8);
	}
	
	public synchronized void regist(String site) {
		// Registering a known site again keeps its existing queue and any pending instructions.
		if (imap.get(site) != null) {
			return;
		}
		imap.put(site, new LinkedBlockingQueue<Instruction>());
	}
	
	public Instruction take(String site) throws InterruptedException {
		LinkedBlockingQueue<Instruction> queue = null;
		synchronized (this) {
			queue = imap.get(site);
		}
		// An unregistered site gets null at once instead of blocking.
		if (queue == null) {
			return null;
		}
		
		//滤除过期
		Instruction inst = null;
		// Blocks until an instruction arrives, discarding expired ones, and returns the first one
		// still within the threshold.
		while ((inst = queue.take()) != null && isOutOfDate(inst)){}
		
		return inst;
	}
	
	public synchronized void put(Instruction inst) throws InterruptedException {
		//添加至所有SITE
		for (Map.Entry<String, LinkedBlockingQueue<Instruction>> entry : imap.entrySet()) {
			LinkedBlockingQueue<Instruction> queue = entry.getValue();
			
			//滤除过期
			Instruction oinst = queue.peek();
			// A queue whose head has already expired is skipped and gets no copy of this
			// instruction.
			if (oinst != null && isOutOfDate(oinst)) {
				continue;
			}
			
			queue.put(inst);
		}
	}
	
	private boolean isOutOfDate(Instruction inst) {
		// Age is measured in milliseconds from the instruction's timestamp and must strictly
		// exceed the threshold; with a threshold of 500, ages of 500 and 501 give false and true.
		if ((System.currentTimeMillis() - inst.ts) > MSite.config.instructionThreshold.value) {
			return true;
		}
		return false;
	}
	
	@Override
	public synchronized String toString() {
		StringBuilder sb = new StringBuilder(32);
		Set<String> names = imap.keySet();
		for (String name : names) {
			LinkedBlockingQueue<Instruction> queue = imap.get(name);
			sb.append("----------").append(name).append("----------").append("\n");
			for (Instruction inst : queue) {
				sb.append(Obj.inst2String(inst)).append("\n");
			}
		}
		return sb.toString();
	}
	
}
