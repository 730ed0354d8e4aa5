/*
 * Subclasses Glide's RequestBuilder so every chained call returns GlideRequestBuilder and keeps
 * the resource type, avoiding casts at call sites. Option methods and load(Integer) forward to the
 * superclass and cast its result. transition, addListener and the other load overloads call the
 * superclass and return this. That matches the superclass result only when the superclass changes
 * this builder in place. copyRequest and noTransition are extra names for clone and dontAnimate,
 * and GlideRequestManager.as is where builders of this type are created.
 */
package com.fentador;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in this package, such as GlideRequestManager.as, creates
     * builders; transcodeClass is the resource type the request delivers.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Returns super.clone() narrowed to this type. The cast expects super.clone() to return this builder's
     * class.
     */
    public GlideRequestBuilder<TranscodeType> copyRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean b) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
    }

    /**
     * Gives an independent builder whose options can change without affecting this one;
     * copyRequest returns the same.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int i) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(i);
    }

    /**
     * Returns super.dontAnimate() narrowed to this type.
     */
    public GlideRequestBuilder<TranscodeType> noTransition() {
        return (GlideRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    /**
     * Replaces any listeners already set with this one; addListener adds to them instead.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float v) {
        // Glide accepts 0 to 1 and throws IllegalArgumentException outside that range; 0.25 on a
        // 400 by 400 target decodes at about 100 by 100.
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(v);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> error(int i) {
        return (GlideRequestBuilder<TranscodeType>) super.error(i);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean b) {
        return (GlideRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(b);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int i, int i1) {
        // Width then height in pixels, used instead of the target view's size.
        return (GlideRequestBuilder<TranscodeType>) super.override(i, i1);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y y) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, y);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> aClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(aClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Returns this rather than the superclass result, so chaining continues on this builder.
        super.transition(transitionOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object o) {
        // The model can be any type Glide has a loader registered for; the String, Uri and File
        // overloads below return this in the same way.
        super.load(o);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String s) {
        super.load(s);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        super.load(uri);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(File file) {
        super.load(file);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        // Treated as an Android resource id; unlike the other load overloads, this one casts the
        // superclass result.
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }
}
