/*
 * Subclasses Glide's RequestManager so requests start as GlideRequestBuilder. as builds that
 * builder directly from this manager's glide and context. asBitmap, asDrawable and the load
 * methods cast the superclass result, relying on the superclass building its builders through as.
 * setRequestOptions makes sure the options stored on the manager are AppRequestOptions.
 */
package com.fentador;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>)super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>)super.asDrawable();
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // A new builder on each call, bound to this manager and to the glide and context it was
        // built with.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * The loadFrom names give each model type its own entry point; each starts a Drawable request
     * the way load does.
     */
    public GlideRequestBuilder<Drawable> loadFromString(String string) {
        return (GlideRequestBuilder<Drawable>)super.load(string);
    }

    public GlideRequestBuilder<Drawable> loadFromUri(Uri uri) {
        return (GlideRequestBuilder<Drawable>)super.load(uri);
    }

    public GlideRequestBuilder<Drawable> loadFromFile(File file) {
        return (GlideRequestBuilder<Drawable>)super.load(file);
    }

    public GlideRequestBuilder<Drawable> loadFromResourceId(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>)super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder<Drawable>)super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // A plain RequestOptions, say one with centerCrop, is copied into a fresh
        // AppRequestOptions through apply, so later casts to AppRequestOptions succeed.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // Wrap foreign options so the app-specific options type is always used.
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }
}
