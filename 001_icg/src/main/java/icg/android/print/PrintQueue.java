package icg.android.print;

import java.util.NoSuchElementException;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Priority queue that serializes print tasks or other messages sent to a print device.
 */
public class PrintQueue<T extends Comparable<T>> {

	private PriorityBlockingQueue<T> queue;

	/**
	 * Constructs an empty print queue
	 */
	public PrintQueue() {
		queue = new PriorityBlockingQueue<T>();
	}


	/**
	 * Wait until it's possible to print. If the queue is free, the call returns immediately.
	 * Otherwise, the call waits until all other tasks above this one in the queue have
	 * been notified and printed. After printing, the caller has to call notifyPrintTaskFinished()
	 * so that other tasks below this one can be notified to print.
	 */
	public void askToPrint(T printerDev) {
		
		if(printerDev != null){
			synchronized (queue) {
				try {
					queue.add(printerDev);
					while (!queue.isEmpty() && !queue.element().equals(printerDev)) {
						
						//If the queue contains other tasks uncompleted, then we wait				
						 queue.wait();
					}
				} catch (NoSuchElementException ne) {
					// This should never happen
				} catch (InterruptedException ie) {
					// The thread was interrupted, so we keep waiting for this task's turn
					// and restore the interrupt status before returning
					boolean waiting = true;
					while (waiting) {
						try {
							while (!queue.isEmpty() && !queue.element().equals(printerDev)) {
								queue.wait();
							}
							waiting = false;
						} catch (InterruptedException again) {
							// Keep waiting, the interrupt status is restored below
						}
					}
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Notifies the queue that a task has been completed, so the queue will notify other tasks to
	 * start printing.
	 */
	public void notifyPrintTaskFinished() {

		synchronized (queue) {
			// Remove the task which was just completed printing
			queue.poll();
			
			// Warn other threads that a task was completed so that they can print
			queue.notifyAll();
		}
	}
}
