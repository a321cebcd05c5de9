package com.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.InvocationTargetException;

/**
 * Binds a ViewHolder class to the layout its rows are inflated from. An adapter is given its
 * custom view types when it is built, and sections return one of them for each item row.
 */
public class CustomViewType {
    private final Class<? extends RecyclerView.ViewHolder> viewHolderClass;
    @LayoutRes
    private final int layoutResourceId;

    /**
     * @param viewHolderClass  holder class; it must have a public constructor taking the row View
     * @param layoutResourceId layout inflated for each row of this type
     */
    public CustomViewType(Class<? extends RecyclerView.ViewHolder> viewHolderClass, @LayoutRes int layoutResourceId) {
        this.viewHolderClass = viewHolderClass;
        this.layoutResourceId = layoutResourceId;
    }

    public Class<? extends RecyclerView.ViewHolder> getViewHolderClass() {
        return viewHolderClass;
    }

    @LayoutRes
    public int getLayoutResourceId() {
        return layoutResourceId;
    }

    /**
     * True when the holder was made by this type's holder class (or a subclass of it). Two types
     * sharing one holder class both answer true for its holders.
     */
    public boolean isInstanceOf(RecyclerView.ViewHolder holder) {
        return viewHolderClass.isInstance(holder);
    }

    /**
     * Inflates the layout into the parent (without attaching it) and wraps it in a new holder.
     */
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // Passing the parent with attach false gives the row the parent's layout params but leaves
        // attaching to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
        try {
            // getConstructor finds only a public constructor declared with exactly one View
            // parameter. A non-static inner holder class has none, because its constructor also
            // takes the outer instance, so it ends in the IllegalStateException below.
            return viewHolderClass.getConstructor(View.class).newInstance(view);
        } catch (InvocationTargetException e) {
            // The holder's own constructor failed; its exception is passed on unchanged.
            Throwable cause = e.getCause();
            // An Error or a checked exception from the holder's constructor is wrapped instead.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Cannot create " + viewHolderClass.getName(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(viewHolderClass.getName() + " needs a public constructor taking a View", e);
        }
    }
}
