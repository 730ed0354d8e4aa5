package com.fentador;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * App-specific request options; every option call returns this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Each override only narrows the return type, so chained calls stay AppRequestOptions.
     * Behaviour comes from the superclass.
     */
    @Override
    public AppRequestOptions M() {
         // This one ignores the super result and returns this, so it relies on super.M() changing
         // this instance in place.
         super.M() ;
        return (AppRequestOptions) this;
    }

    @Override
    public AppRequestOptions N() {
         return (AppRequestOptions) super.N() ;
    }

    @Override
    public AppRequestOptions O() {
         return (AppRequestOptions) super.O() ;
    }

    @Override
    public AppRequestOptions P() {
         return (AppRequestOptions) super.P() ;
    }

    @Override
    public AppRequestOptions c() {
         return (AppRequestOptions) super.c() ;
    }

    @Override
    public AppRequestOptions b(boolean b) {
         return (AppRequestOptions) super.b(b) ;
    }

    /**
     * The copy has the same runtime class as the original, so the cast holds.
     */
    @Override
    public AppRequestOptions clone() {
         return (AppRequestOptions) super.clone() ;
    }

    @Override
    public AppRequestOptions b(int i) {
         return (AppRequestOptions) super.b(i) ;
    }

    @Override
    public AppRequestOptions sizeMultiplier(float v) {
         return (AppRequestOptions) super.sizeMultiplier(v) ;
    }

    @Override
    public AppRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
         return (AppRequestOptions) super.diskCacheStrategy(strategy) ;
    }

    @Override
    public AppRequestOptions priority(Priority priority) {
         return (AppRequestOptions) super.priority(priority) ;
    }

    @Override
    public AppRequestOptions a(int i) {
         return (AppRequestOptions) super.a(i) ;
    }

    @Override
    public AppRequestOptions a(boolean b) {
         return (AppRequestOptions) super.a(b) ;
    }

    @Override
    public AppRequestOptions override(int i, int i1) {
         return (AppRequestOptions) super.override(i, i1) ;
    }

    @Override
    public AppRequestOptions a(g_2 key) {
         return (AppRequestOptions) super.a(key) ;
    }

    @Override
    public <Y> AppRequestOptions set(Option<Y> option, Y y) {
         return (AppRequestOptions) super.set(option, y) ;
    }

    @Override
    public AppRequestOptions decode(Class<?> aClass) {
         return (AppRequestOptions) super.decode(aClass) ;
    }

    @Override
    public AppRequestOptions downsample(DownsampleStrategy strategy) {
         return (AppRequestOptions) super.downsample(strategy) ;
    }

    @Override
    public AppRequestOptions a(Transformation<Bitmap> transformation) {
         return (AppRequestOptions) super.a(transformation) ;
    }

    /**
     * Keeps the receiver's type. GlideRequestManager relies on this when it wraps foreign options.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> options) {
         return (AppRequestOptions) super.apply(options) ;
    }

    @Override
    public AppRequestOptions a() {
         return (AppRequestOptions) super.a() ;
    }
}
