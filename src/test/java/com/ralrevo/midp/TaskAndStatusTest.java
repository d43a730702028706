package com.ralrevo.midp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ralrevo.mobinvest.midp.Phone;

public class TaskAndStatusTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	@Test
	public void aTaskThatFailsStillEndsAndClearsTheTitle() throws Exception {
		final JnvMIDlet midlet = JnvMIDlet.getInstance();
		midlet.addTask(new Task() {
			public void run() {
				MainCanvas.status = "Working";
				throw new IllegalStateException("task failed");
			}
		});
		Phone.waitUntil("the task to end", () -> midlet.getTaskState() == 0);
		assertNull(MainCanvas.status);
	}

	@Test
	public void aSecondStatusDoesNotWaitForTheFirstToClear() throws Exception {
		MainCanvas canvas = JnvMIDlet.getCanvas();
		canvas.setStatus("Symbol not found");
		Thread.sleep(300);
		long start = System.currentTimeMillis();
		canvas.setStatus("Symbol not found again");
		assertTrue(System.currentTimeMillis() - start < 1000);
		assertEquals("Symbol not found again", Phone.status());
	}
}
