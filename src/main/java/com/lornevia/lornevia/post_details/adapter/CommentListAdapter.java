/*
 * Feeds a RecyclerView with comment rows built from a list of CommentItem. onCreateViewHolder
 * delegates to createCommentViewHolder, which inflates comment_list_row_item and looks up its four
 * child views once per holder. onBindViewHolder casts the holder and delegates to bindComment,
 * which copies one item's name, text, formatted date and avatar into those views. The list is kept
 * by reference, so the row count follows its current size.
 */
package com.lornevia.lornevia.post_details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.format.NumberFormatter;

import java.util.ArrayList;

/**
 * Binds CommentItem rows; each adapter keeps its own list and context, so a newer adapter leaves
 * what an earlier one shows as it was.
 */
public class CommentListAdapter extends RecyclerView.Adapter {

    private ArrayList<CommentItem> comments;
    Context context;
    static String tag = "CommentListAdapter";

    public CommentListAdapter(Context context, ArrayList<CommentItem> comments) {
        this.comments = comments;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // Read on every call, so items added to the shared list show up after the adapter is
        // notified; a null list would throw here.
        return comments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createCommentViewHolder is the only place holders are made, and
        // there is a single view type.
        bindComment((CommentViewHolder) holder, position);
    }

    public void bindComment(CommentViewHolder holder, int position) {
        CommentItem item = comments.get(position);
        // An exception in any step ends the remaining steps for this row and is discarded, so
        // fields after the failing one keep what the recycled holder showed before.
        try {
            holder.userNameView.setText(item.getUserName());
            holder.commentView.setText(item.getComment());
            holder.dateView.setText(NumberFormatter.formatDate(context, item.getDate(), "yyyy-MM-dd HH:mm:ss"));
            Picasso.with(context)
                    .load(item.getAvatarUrl())
                    .error(R.drawable.icon_boy)
                    .into(holder.avatarView);



        } catch (Exception e) {
        }
    }

    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row's layout params resolve, but attachToRoot is false
        // because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_row_item, parent, false);
        return new CommentViewHolder(view);
    }

    /**
     * Caches the row's child views so binding does not repeat findViewById on every scroll.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView commentView, userNameView, dateView;

        public CommentViewHolder(View view) {
            super(view);

            avatarView = view.findViewById(R.id.imageViewUser);
            commentView = view.findViewById(R.id.textViewUserComment);
            userNameView = view.findViewById(R.id.textViewUserName);
            dateView = view.findViewById(R.id.textViewDate);

        }
    }
}
