package com.ralrevo.midp;

/**
 * After each notify on the canvas repaint lock, it waits 5 seconds, clears the status text and
 * repaints.
 */
final class StatusClearer implements Runnable {

        private MainCanvas canvas;

        StatusClearer(final MainCanvas canvas) {
            this.canvas = canvas;
        }

        public final void run() {
            while (true) {
                try {
                    synchronized (MainCanvas.getStatusLock(this.canvas)) {
                        System.out.println(Thread.currentThread() + " wait");
                        MainCanvas.getStatusLock(this.canvas).wait();
                    }
                    System.out.println(Thread.currentThread() + " sleep");
                    // The lock is not held during this sleep, so setStatus never waits for it.
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                }
                MainCanvas.setStatusText(this.canvas, null);
                this.canvas.repaint();
            }
        }
    }
