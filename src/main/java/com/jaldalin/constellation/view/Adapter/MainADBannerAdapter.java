/*
 * Binds adverts to banner pages: each page's image view loads the advert image through the shared
 * image loader, and a tap opens WebActivity with the advert's title and href as the "title" and
 * "url" extras. The data and view lists go to the base class and are also kept here, and bindView
 * reads the advert at the page's position.
 */
package com.jaldalin.constellation.view.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jaldalin.constellation.AppUtil;
import com.jaldalin.constellation.R;
import com.jaldalin.constellation.model.bean.XysAdvert;
import com.jaldalin.constellation.view.activity.WebActivity;
import com.jaldalin.constellation.view.widget.BaseAutoScrollViewAdapter;

import java.util.List;

public class MainADBannerAdapter extends BaseAutoScrollViewAdapter<XysAdvert> {
    List<XysAdvert> datas;
    List<View> views;
    private Context mContext;

    private ImageLoader imageLoader;

    public MainADBannerAdapter(Context context,List<XysAdvert> datalist, List<View> viewlist) {
        super(datalist, viewlist);
        datas = datalist;
        views = viewlist;
        mContext = context;

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void bindView(View view, int position) {
        // A new holder is made on every bind, so each page view must contain activity_main_ad_iv.
        ViewHolder holder = new ViewHolder(view);
        final XysAdvert data = datas.get(position);
        imageLoader.displayImage(datas.get(position).getImgeurl(),
                holder.imageView, AppUtil.getInstance().getImageOptions());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the activity from the context given to the constructor.
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title", data.getTitle());
                intent.putExtra("url", data.getHref());
                mContext.startActivity(intent);
            }
        });
    }

    public class ViewHolder {
        public ImageView imageView;

        public ViewHolder(View itemView) {
            imageView = (ImageView) itemView.findViewById(R.id.activity_main_ad_iv);
        }
    }
}
