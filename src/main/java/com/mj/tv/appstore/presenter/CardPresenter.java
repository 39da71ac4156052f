/*
 * Creates and binds card views that show a Config item's picture. The view-creating a builds a
 * focusable CardView for the presenter's kind and wraps it in a CardViewHolder. The binding a
 * stores the Config on that holder and uses Glide to load its picture into the card's image view,
 * with the disk cache on all and the memory cache on. It uses the context kept from view creation,
 * so a view must be created before any bind. The one-argument a passes null to the card's
 * setImageView.
 */
package com.mj.tv.appstore.presenter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.view.CardView;
import com.open.leanback.widget.v;

public class CardPresenter extends v {

    private Context mContext;
    private String kind;
    private Integer rowId;

    public CardPresenter(String kind, Integer rowId) {
        this.kind = kind;
        this.rowId = rowId;
    }

    @Override
    public v.a a(ViewGroup parent) {
        // The context is taken again on every view creation and later used by binding.
        mContext = parent.getContext();
        // Every card gets the kind that was passed to the presenter's constructor.
        CardView card = new CardView(mContext, kind);
        card.setClickable(true);
        card.setFocusable(true);
        card.setFocusableInTouchMode(true);
        return new CardViewHolder(card);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void a(v.a viewHolder, Object item) {
        Config config = (Config) item;
        CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
        cardViewHolder.setConfig(config);
        CardView cardview = cardViewHolder.cardView;
        if (cardview != null) {
            Glide.with(mContext).load(config.getPicture())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .into(cardview.getImageView());
        }
    }

    @Override
    public void a(v.a viewHolder) {
        CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;
        CardView cv = cardViewHolder.cardView;
        cv.setImageView(null);
    }

    static class CardViewHolder extends v.a {

        private Config config;
        private CardView cardView;

        /**
         * The view must be a CardView; any other type makes this cast throw ClassCastException.
         */
        public CardViewHolder(View view) {
            super(view);
            cardView = (CardView) view;
        }

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public CardView getCardView() {
            return cardView;
        }

        public void setCardView(CardView cardView) {
            this.cardView = cardView;
        }
    }
}
