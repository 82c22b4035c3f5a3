package com.solmezo.wctt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a game caption to the Facebook stream, logging in first when there is no valid session.
 * Expected to be driven from one Activity, which owns the dialogs and receives the login result.
 */
public class FacebookUtils implements GameAlertDialogs.AlertDialogAction
{
    private Facebook mFacebook;
    /**
     * True only while a post is waiting for login to finish; the login callback posts only when it
     * is set.
     */
    private boolean postDelay = false;
    private Activity owner;
    
    //constructor
    public FacebookUtils(Activity activity)
    {
        owner = activity;
        mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
    }
    
    //send the post to Facebook
    public void postToFacebook()
    {
        //if there is no internet connection, show an alert
        if (Utils.connectedToInternet(owner) == false)
        {
            // This object is passed as the dialog action, but its yes and no handlers do nothing,
            // so the alert is informational only.
            GameAlertDialogs alert = new GameAlertDialogs(owner, this);
            alert.createOKDialog(owner.getResources().getString(R.string.NotConnectedAlertMessageKey));
        }
        //there is internet connection
        else
        {
            //not pending a facebook post
            postDelay = false;
            
            //already logged in, post
            if (mFacebook.isSessionValid())
            {
                fbSuccess();
            }
            //not logged in
            else
            {
                Log.d("Facebook", "NOT LOGGED IN\n");
                // Set just before login so the login callback knows to continue with the post.
                postDelay = true;
                fbLogin();
            }
        }
    }
    
    //build the post and open the Facebook publish dialog
    public void fbSuccess()
    {
        //build the bundle that will be given to facebook to do the post with
        Bundle params = new Bundle();
        
        //set variables
        String caption = owner.getResources().getString(R.string.FBCaptionKeyXML);
        
        //replace variables with correct info
        caption = caption.replace("**GAMENAME**", owner.getResources().getString(R.string.GameNameAndroidKey));
        // Each placeholder is replaced in every occurrence; a caption without a placeholder is
        // left unchanged for that key.
        caption = caption.replace("**DEVICE**", owner.getResources().getString(R.string.DeviceAndroidKey));
        caption = caption.replace("**DEVICEOS**", owner.getResources().getString(R.string.AltDeviceOSKey));
        
        //set name
        String name = owner.getResources().getString(R.string.GameNameAndroidKey);
        
        //a few objects to hold data
        JSONObject FBImage     = new JSONObject();
        JSONObject attachment  = new JSONObject();
        JSONObject action_link = new JSONObject();
        JSONObject coolAction  = new JSONObject();

        //building the JSON may throw
        try
        {
            //declare the type of attachment
            FBImage.put("type", "image");
            
            //this will be shown in the post
            FBImage.put("src", "http://www.studio.example/images/iphone_icons/home_icon_ipping.gif");
            
            //this is the link the image will be directed to
            FBImage.put("href", "http://market.android.com/search?q=pname:com.example.tennis");
            
            //the action link shown with the post
            coolAction.put("text", owner.getResources().getString(R.string.FBActionKey));
            coolAction.put("href", "http://market.android.com/search?q=pname:com.example.tennis");
            action_link.put("properties", coolAction);

            //put in the rest of items for the attachment
            attachment.put("name", name);
            attachment.put("caption", caption);
            // An empty description is still sent as a key with an empty string value.
            attachment.put("description", "");
            attachment.put("href", "http://market.android.com/search?q=pname:com.example.tennis");

            //and place in the image we built earlier
            JSONArray media = new JSONArray().put(FBImage);
            // The media field is an array even though it holds a single image.
            attachment.put("media", media);
        }
        //catch exception here and do nothing
        catch (JSONException e)
        {
        
        }

        //put the attachment object into the params bundle to be passed to the facebook post
        params.putString("attachment", attachment.toString());
        // If building the JSON threw, the partly filled objects are still serialized and sent,
        // possibly as "{}".
        params.putString("action_links", action_link.toString());
        
        //not delayed post, since no longer pending
        postDelay = false;
        
        // "stream.publish" opens the publish dialog with the attachment and action links as string
        // parameters; cancel is ignored and errors are only logged.
        mFacebook.dialog(owner, "stream.publish", params, new Facebook.DialogListener() 
        {
            @Override
            public void onFacebookError(FacebookError fbError) 
            {
                Log.e("Facebook", "onFacebookError= " + fbError.toString());
            }

            @Override
            public void onError(DialogError error) 
            {
                Log.e("Facebook", "onError= " + error.toString());
            }

            @Override
            public void onComplete(Bundle values) 
            {
                //flurry tracking
                trackFBPost();
            }

            @Override
            public void onCancel() 
            {
                
            }
        });
    }
    
    //TRACK facebook login
    private void trackFBLogin() 
    {
        // The tracking broadcast is handled by FlurryService only while that service has its
        // receiver registered; otherwise nothing records it.
        Intent intent = new Intent("android.intent.action.FLURRYFBLOGIN");
        owner.sendBroadcast(intent);
    }
    
    //TRACK facebook posts
    private void trackFBPost() 
    {
        Intent intent = new Intent("android.intent.action.FLURRYFBPOST");
        owner.sendBroadcast(intent);
    }
    
    //getter
    public boolean isSessionValid()
    {
        return mFacebook.isSessionValid();
    }
    
    //login            
    public void fbLogin()
    {
        //this is the permission the game will aquire... only publishing to stream right now
        String[] PERMS = new String[]{"publish_stream"};
        
        //ask facebook for login permisssion and give a mini hook to it for post..
        mFacebook.authorize(owner, PERMS, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() 
        {
            @Override
            public void onComplete(Bundle values) 
            {
                //TRACK facebook login
                trackFBLogin();
                // Debug logging of the returned values is kept behind the DEBUG flag.
                if (Constants.DEBUG)
                    Log.d("facebook_logincomplete", values.toString());
                
                //if this is true, then it is waiting for facebook login to post something
                if (postDelay == true)
                    fbSuccess();
            }           

            @Override
            public void onFacebookError(FacebookError error) 
            {   
                Log.d("Facebook", "fberror = " + error);
            }

            @Override
            public void onError(DialogError e) 
            {           
                Log.d("Facebook", "error = " + e);
            }

            @Override
            public void onCancel() 
            {           
            }
        });                    
    }
    
    //pass the authorization result on to Facebook
    public void authorizeCallback(int requestCode, int resultCode, Intent data)
    {
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    //logout!
    public void logout() throws MalformedURLException, IOException
    {
        String response = mFacebook.logout(owner);
        // Anything other than the literal "true" is treated as a failed logout; failure is only
        // logged.
        if (!response.equals("true"))
        {
              Log.e("Facebook", "Logout failed");
        }
    }

    //does nothing
    @Override
    public void onYesPressed(Dialog dialog) 
    {
        
    }

    //does nothing
    @Override
    public void onNoPressed(Dialog dialog) 
    {
        
    }
}
