/*
 * Colors each substring of the shown text that matches a stored regular expression. Every text
 * assignment passes through the overridden setText(CharSequence, BufferType), which builds a
 * spannable copy and wraps each match in a span. Each span reads its paint color back from the
 * view when it draws. The regex starts empty and the color zero, so text passes through unstyled
 * until they are set.
 */
package com.lorreto.instantcamera.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiyStyleTextView extends AppCompatTextView {
   private String colorRegex = "";
   private int color = 0;
   private ArrayList<Integer> indexArr = new ArrayList<>();
   private ArrayList<String> strArr = new ArrayList<>();

   public DiyStyleTextView(Context context) {
      super(context, (AttributeSet)null);
   }

   public DiyStyleTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public static int getColor(DiyStyleTextView view) {
      return view.color;
   }

   /**
    * Null or empty text comes back unchanged. Otherwise the result is a SpannableStringBuilder
    * copy with spans added. The apply flag decides whether this helper also calls super.setText
    * itself.
    */
   private CharSequence setText(CharSequence text, Boolean apply) {
      if (TextUtils.isEmpty(text)) {
         if (apply) {
            super.setText(text);
         }

         return text;
      } else {
         SpannableStringBuilder builder = new SpannableStringBuilder(text);
         // An empty regex skips matching, so the copy keeps only the spans the text already
         // carried.
         if (!TextUtils.isEmpty(this.colorRegex)) {
            // Both lists are refilled on each call. The text of match i and its start offset share
            // index i across strArr and indexArr.
            this.indexArr.clear();
            this.strArr.clear();
            Matcher matcher = Pattern.compile(this.colorRegex).matcher(text);

            while(matcher.find()) {
               this.strArr.add(matcher.group());
               this.indexArr.add(matcher.start());
            }

            for(int i = 0; i < this.indexArr.size(); ++i) {
               int start = this.indexArr.get(i);
               String match = this.strArr.get(i);
               TextViewClickSpan span = new TextViewClickSpan(match);
               // A match "abc" found at 4 spans 4 to 7, and text typed at either edge stays uncolored.
               builder.setSpan(span, start, match.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
         }

         if (apply) {
            super.setText(builder);
         }

         return builder;
      }
   }

   private DiyStyleTextView setColorRegex(String colorRegex, int color) {
      this.colorRegex = colorRegex;
      this.color = color;
      return this;
   }

   @Override
   public void setText(CharSequence text, BufferType type) {
      // Passing false stops the helper from calling super.setText, so the styled text is set once,
      // with the caller's buffer type.
      super.setText(this.setText(text, false), type);
   }

   public class TextViewClickSpan extends ClickableSpan {
      public TextViewClickSpan(String text) {
      }

      @Override
      public void onClick(View view) {
      }

      @Override
      public void updateDrawState(TextPaint paint) {
         super.updateDrawState(paint);
         // The color is fetched from the outer view at each draw instead of being stored in the
         // span.
         paint.setColor(DiyStyleTextView.getColor(DiyStyleTextView.this));
      }
   }
}
