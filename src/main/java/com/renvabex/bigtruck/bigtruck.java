/*
 * Runs a cocos2d-x game activity with a banner ad drawn over the GL view. The static block loads
 * the native libraries before any instance exists. onCreate builds the GL view and an AdView in a
 * full-screen vertical layout. A static Handler lets the static showAD and hideAD calls, which
 * need no instance, change the banner's visibility on the thread that ran onCreate. The GL view is
 * paused and resumed along with the activity, and the ad view is destroyed before the activity is.
 */
package com.renvabex.bigtruck;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class bigtruck extends Cocos2dxActivity implements AdListener
  {
   private Cocos2dxGLSurfaceView mGLView;
   AdView adView=null;
   /**
    * The handler is static so the static showAD and hideAD can reach it. It is null until onCreate
    * runs, and each new activity instance replaces it.
    */
   private static Handler handler;
   static 
    {
	  System.loadLibrary("cocosdenshion");
      System.loadLibrary("box2d");
      System.loadLibrary("box2d");
      System.loadLibrary("game");
    }

   @Override
   protected void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      String packageName = getApplication().getPackageName();
      super.setPackageName(packageName);  
      setContentView(R.layout.game_demo);
      mGLView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
      // Both views come from the game_demo layout, so both ids must exist in it or the cast and
      // call fail.
      mGLView.setTextField((Cocos2dxEditText) findViewById(R.id.textField));
      // 创建一个BANNER尺寸的广告视图
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
      // This layout is added on top of the content already set, so the banner is drawn over the GL
      // view rather than beside it.
      addContentView(layout, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    
      adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
      // 将广告视图加到布局中

      layout.addView(adView);
    
      // The activity itself listens for ad events, and its callbacks below only print the event
      // name.
      adView.setAdListener(this);
      adView.loadAd(new AdRequest());
   
      handler = new Handler()
       {
         @Override
         public void handleMessage(Message msg)
          {
      	  // msg.what carries a View visibility constant sent by showAD or hideAD. The change is
      	  // skipped until an ad has loaded, so a request sent before then has no effect.
      	  if(adView!=null && adView.isReady())
      	   {
      		adView.setVisibility(msg.what);
      	   } 
          }
       };
    }
  
   /**
    * This must be called only after onCreate has run, because handler is null before that.
    */
   public static void showAD()
    {
      handler.sendEmptyMessage(View.VISIBLE);
   }
   public static void hideAD()
    {
     handler.sendEmptyMessage(View.GONE);
   }
  
   @Override
   public void onReceiveAd(Ad ad)
     { 
    	 System.out.print("ad onReceived");
     }
     @Override
   public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
   
   {  
    	 System.out.print("ad onFailedToReceiveAd") ;
    }
   
   @Override
   public void onPresentScreen(Ad ad)
   
   { 
     System.out.print("ad onPresentScreen");
   
   }   
   @Override
   public void onDismissScreen(Ad ad)
   {	  
      System.out.print("ad onDismissScreen");
   }
   @Override
   public void onLeaveApplication(Ad ad)
   {
	  
     System.out.print("ad onLeaveApplication");
   }
   @Override
   public void onDestroy()
    {
     // The ad view is released before the base class tears down the activity.
     if(adView!=null)
      {
		adView.destroy();
     }
      super.onDestroy();
    }
   @Override
   protected void onPause()
    {
      // The GL view follows the activity's pause and resume so its rendering stops while the
      // activity is in the background.
      super.onPause();
      mGLView.onPause();
    }

   @Override
   protected void onResume()
    {
      super.onResume();
      mGLView.onResume();
    }
  }
