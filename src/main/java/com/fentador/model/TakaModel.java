package com.fentador.model;

/**
 * One taka (a roll of cloth) line: how many rolls and the metres in each, so the line's total is
 * count * meter.
 */
public class TakaModel {

    private int count;
    private double meter;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getMeter() {
        return meter;
    }

    public void setMeter(double meter) {
        this.meter = meter;
    }
}
