package com.selnorex.engine;

import android.util.Log;

/**
 * <b>Class:</b> Loop used for updating the queued tasks and rendering
 * the specified owner once per step.
 */
public class RenderLoop implements Steppable {

    private GLRenderView owner;

    private long lagNs =0;
    private long lastNs=0 ; // To record timing.
    private long nowNs=0 , deltaNs;
    /**
     * Frame rate is averaged and logged over 5000000000 ns, i.e. 5 s windows, the first from the
     * loop's creation.
     */
    private long fpsStartNs = System.nanoTime(), fpsIntervalNs = 5000000000L;
    private long frameCount = 0, lastFrameNs = -1;
    private long frameTimeNs;
    private long fpsWindowNs;

    private int frameRate;
    private int frameIntervalNs;
    private UpdateQueue queue;

    /**
     * Create a new render loop based on given frame rate and associated
     * render display.
     *
     * @param frameRate	 the frame rate to attempt at cap at.
     * @param owner	     the display associated with the loop.
     */
    public RenderLoop(int frameRate, GLRenderView owner) {
        this.owner = owner;
        setFrameRate(frameRate);
        queue = new TaskQueue();
    }

    private final void updateFps() {
        this.frameCount++;
        this.fpsWindowNs = this.frameTimeNs - this.fpsStartNs;
        if (this.fpsWindowNs >= this.fpsIntervalNs) {
            final float fpsTime = this.fpsWindowNs / 1e9f;
            // For example, 300 frames over 5.0 s logs fps=60.
            final float fps = this.frameCount / fpsTime;
            this.fpsStartNs = this.frameTimeNs;
            this.fpsWindowNs = 0;
            this.frameCount = 0;
            Log.i("RenderLoop", "current fps=" + fps);
        }
    }

    public UpdateQueue getQueue() {
        return queue;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        // Integer division; 60 gives 16666666 ns, and 0 throws ArithmeticException.
        this.frameIntervalNs = 1000000000 / this.frameRate;
    }

    @Override
    public void update(long renderNs, long gameNs) {
        //强制更新循环,计算每一帧的渲染时间
        this.frameTimeNs = System.nanoTime() - this.lastNs;
        this.updateFps();
        // Tasks run before rendering so their changes appear in this same frame.
        this.runQueue(this.frameTimeNs, this.deltaNs);
        this.runOwner(this.frameTimeNs, this.deltaNs);

        this.nowNs = System.nanoTime();
        // The first frame has no previous one to step from.
        this.deltaNs = this.lastFrameNs < 0 ? 0 : this.nowNs - this.lastFrameNs;
        this.lastFrameNs = this.nowNs;

        // A negative delta is clamped to 0.
        if(this.deltaNs < 0) {
            this.deltaNs = 0;
            this.lagNs = System.nanoTime() - this.nowNs;
        }
    }

    public final void runQueue(long renderNs, long gameNs) {
        if (queue != null) {
            queue.update(renderNs, gameNs);
        }
    }

    public void runOwner(long renderNs, long gameNs) {
        if (owner != null) {
            owner.render(renderNs, gameNs);
        }
    }
}
