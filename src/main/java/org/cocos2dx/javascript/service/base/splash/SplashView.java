/*
 * Builds a view that fills its parent and shows a bitmap read from the app's assets as its
 * background. The constructor stores the context and then runs the layout setup, which loads the
 * image through the asset manager and wraps it in a BitmapDrawable.
 */
package org.cocos2dx.javascript.service.base.splash;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.javascript.libs.ui.BaseView;

public class SplashView extends BaseView {

    private  Context mContext;



    public  SplashView(Context context){
        super(context);


        mContext = context;
        initLayout();
    }

    /**
     * Fills the parent and uses a bitmap from assets as the background.
     */
    private void initLayout(){

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        Bitmap bitmap = getImageFromAssetsFile("daxiang/drawable/screenBg.png");
        Drawable background = new BitmapDrawable(this.mContext.getResources(), bitmap);
        this.setBackground(background);


    }

    /**
     * Opens the named asset and decodes it into a bitmap; it returns null if opening fails (the
     * trace is printed) or if the stream cannot be decoded.
     */
    private Bitmap getImageFromAssetsFile(String fileName)
    {
        Bitmap bitmap=null;
        AssetManager assetManager = getResources().getAssets();
        try
        {
            InputStream inputStream = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

}
