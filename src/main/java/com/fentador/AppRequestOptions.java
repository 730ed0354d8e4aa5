/*
 * Subclasses Glide's RequestOptions so that chained option calls keep returning AppRequestOptions
 * instead of the base type. Each override except lock forwards to the superclass method and casts
 * its result back. The casts rely on the superclass returning either this instance or a copy with
 * the same runtime class. GlideRequestManager.setRequestOptions wraps any other options object
 * into a new AppRequestOptions, so options stored on that manager are of this type.
 */
package com.fentador;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * App-specific request options; every option call returns this type.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public AppRequestOptions lock() {
         // This one ignores the super result and returns this, so it relies on super.lock() changing
         // this instance in place.
         super.lock() ;
        return (AppRequestOptions) this;
    }

    @Override
    public AppRequestOptions centerCrop() {
         return (AppRequestOptions) super.centerCrop() ;
    }

    @Override
    public AppRequestOptions centerInside() {
         return (AppRequestOptions) super.centerInside() ;
    }

    @Override
    public AppRequestOptions circleCrop() {
         return (AppRequestOptions) super.circleCrop() ;
    }

    @Override
    public AppRequestOptions fitCenter() {
         return (AppRequestOptions) super.fitCenter() ;
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean b) {
         return (AppRequestOptions) super.skipMemoryCache(b) ;
    }

    /**
     * The cast needs the superclass copy to keep this runtime class, as Object.clone does;
     * changing options on the copy leaves this instance untouched.
     */
    @Override
    public AppRequestOptions clone() {
         return (AppRequestOptions) super.clone() ;
    }

    @Override
    public AppRequestOptions placeholder(int i) {
         return (AppRequestOptions) super.placeholder(i) ;
    }

    /**
     * Glide accepts multipliers from 0 to 1 and throws IllegalArgumentException outside that
     * range; 0.5 on a 200 by 200 target decodes at about 100 by 100.
     */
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
    public AppRequestOptions error(int i) {
         return (AppRequestOptions) super.error(i) ;
    }

    @Override
    public AppRequestOptions onlyRetrieveFromCache(boolean b) {
         return (AppRequestOptions) super.onlyRetrieveFromCache(b) ;
    }

    /**
     * Width then height in pixels, used in place of the size taken from the target view.
     */
    @Override
    public AppRequestOptions override(int i, int i1) {
         return (AppRequestOptions) super.override(i, i1) ;
    }

    @Override
    public AppRequestOptions signature(Key key) {
         return (AppRequestOptions) super.signature(key) ;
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
    public AppRequestOptions transform(Transformation<Bitmap> transformation) {
         return (AppRequestOptions) super.transform(transformation) ;
    }

    /**
     * Copies the options set on the given object into this one, which is how
     * GlideRequestManager.setRequestOptions turns a plain RequestOptions into this type.
     */
    @Override
    public AppRequestOptions apply(BaseRequestOptions<?> options) {
         return (AppRequestOptions) super.apply(options) ;
    }

    @Override
    public AppRequestOptions dontAnimate() {
         return (AppRequestOptions) super.dontAnimate() ;
    }
}
