package com.fentador.jobslip.create;

// No-op task posted to the UI thread when the search debounce timer fires.
final  class EmptyRunnable implements Runnable
{
    /**
     * Stateless, so one shared instance serves every timer firing.
     */
    public static final EmptyRunnable instance = new EmptyRunnable();

    EmptyRunnable()
    {
    }

    @Override
    public final void run()
    {
    }
}
