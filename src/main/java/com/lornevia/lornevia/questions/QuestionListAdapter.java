/*
 * Fills a ListView with one row per Question, using the row layout given to the constructor.
 * getView reuses a recycled row when ListView hands one back and looks up child views only for a
 * newly inflated row, caching them in a QuestionViewHolder kept as the row's tag. Each call then
 * sets the colour, the plain-text question and answer, and the formatted date for that position.
 */
package com.lornevia.lornevia.questions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.fonts.FontUtils;
import com.lornevia.lornevia.public_package.format.NumberFormatter;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;

import java.util.List;

public class QuestionListAdapter extends ArrayAdapter<Question> {

    Context context;
    List<Question> items;
    int layoutResId;
    int viewMode = 1;
    private AppPreferences preferences;

    public QuestionListAdapter(Context context, int layoutResId, List<Question> list) {
        super(context, layoutResId, list);
        this.context = context;
        this.layoutResId = layoutResId;
        // items is the same list handed to the ArrayAdapter superclass, so getItem and getCount
        // read one list; appending to it and calling notifyDataSetChanged shows the new rows.
        this.items = list;
    }

    private class QuestionViewHolder {
        TextView questionText,answerText, dateText;
        LinearLayout rowLayout;
        ImageView shapeImage;
    }

    public int getCount() {
        return this.items.size();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        QuestionViewHolder holder;
        try {
            final Question rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A null convertView means there is no row to recycle, so views are looked up here
            // once and cached in the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(layoutResId, null);
                holder = new QuestionViewHolder();

                holder.questionText = convertView.findViewById(R.id.textViewQuestion);
                holder.answerText = convertView.findViewById(R.id.textViewAnswer);
                holder.dateText = convertView.findViewById(R.id.textViewDate);
                holder.rowLayout = convertView.findViewById(R.id.linearLayoutQuestion);
                holder.shapeImage = convertView.findViewById(R.id.imageViewShape);

                preferences = new AppPreferences(context);
                preferences.getLanguage();
                // The font is set only when a row is created; recycled rows keep it, since nothing
                // below changes the typeface.
                FontUtils.applyFont(context, holder.questionText);

                convertView.setTag(holder);
            } else {
                holder = (QuestionViewHolder) convertView.getTag();
            }

            // parseColor throws on an empty or malformed colour string, which is the Question
            // default; the row then keeps its earlier colour but still gets this row's texts.
            try {
                // SRC_OVER paints the parsed colour over the shape's background, so a colour such
                // as "#FF0000" gives a red shape and red question text.
                holder.shapeImage.getBackground().setColorFilter(Color.parseColor(rowItem.getColor()), PorterDuff.Mode.SRC_OVER);

                holder.questionText.setTextColor(Color.parseColor(rowItem.getColor()));
            } catch (Exception e) {
            }

            // Html.fromHtml turns markup and entities into plain text, so "<b>Hi</b>&amp;" shows
            // as "Hi&"; trim then drops edge whitespace.
            String question = Html.fromHtml(rowItem.getQuestion()).toString().trim();
            String answer = Html.fromHtml(rowItem.getAnswer()).toString().trim();

            holder.questionText.setText(question);
            holder.answerText.setText(answer);
            // The stored date string is passed with the pattern yyyy-MM-dd for NumberFormatter to
            // format.
            holder.dateText.setText(NumberFormatter.formatDate(context,rowItem.getDate(),"yyyy-MM-dd"));

        } catch (Exception e) {
        }
        // Any failure above is swallowed and the row is returned as far as it was filled.
        return convertView;
    }


}
