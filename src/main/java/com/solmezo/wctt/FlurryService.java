/*
 * Forwards in-app analytics broadcasts to Flurry for as long as this service runs. onCreate
 * registers one receiver under fifteen action strings, each requiring the sender to hold the app's
 * permission, and then opens a Flurry session; onDestroy removes the receiver and closes the
 * session, so events are logged only between those two calls. Other components, such as
 * FacebookUtils, report an event by sending a broadcast with one of these actions, and the
 * receiver turns each action into one Flurry event, some with parameters taken from intent extras.
 */
package com.solmezo.wctt;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Started rather than bound: nothing is returned to clients, and all work happens in the broadcast
 * receiver.
 */
public class FlurryService extends Service 
{
    // Signature-level permission of this app: only its own broadcasts reach the receiver.
    private static final String PERMISSION = "com.solmezo.tennis.permission.FLURRY";

    @Override
    public void onCreate() 
    {
        // The base class must run before any receiver is registered, because registration goes
        // through this service's own context.
        super.onCreate();
        
        //set up the intents to wait for
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYSTARTGAME"), PERMISSION, null);
        // Each action gets its own registration of the same receiver. To track a new event, add a
        // registration here and a matching branch in onReceive; either one alone does nothing.
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYENDGAME"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYMUSICFROMOPTS"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYMUSICFROMPAUSE"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYFBLOGIN"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYFBLOGOUT"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYFBPOST"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYCAFISSUE"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYTRACKMAIL"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYTRACKBUYFULL"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYTRACKRESTORE"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYTRACKSMPBUY"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYTRACKSMPUBUY"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYTRACKSMTBUY"), PERMISSION, null);
        registerReceiver(receiver, new IntentFilter("android.intent.action.FLURRYTRACKSMTUBUY"), PERMISSION, null);
        
        //start the flurry session
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }
    
    /**
     * Returning null refuses binding, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) 
    {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        // Asks the system to recreate the service if it is killed. That runs onCreate again, which
        // registers the receiver anew and opens a new Flurry session.
        return START_STICKY;
    }

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        
        // A single call removes every one of the fifteen registrations made in onCreate, since
        // they all share this receiver.
        unregisterReceiver(receiver);
        
        //end the flurry session
        FlurryAgent.onEndSession(this);
    }
    
    /**
     * Field initializers run when the service object is constructed, before onCreate, so this
     * receiver already exists when it is registered even though it is declared below.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() 
    {
        // Each branch is a separate if, so every comparison runs on each broadcast, but a
        // broadcast has one action and at most one branch matches it.
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            //start the timed event for a game
            if (intent.getAction().equals("android.intent.action.FLURRYSTARTGAME")) 
            {
                // The START, END, SMT and SMTU actions, and the mail status action, carry the
                // "trackTag" or "status" extra; a missing extra gives null.
                String trackTag = intent.getStringExtra("trackTag");
                // Passing true starts a timed event named by the tag. The FLURRYENDGAME branch
                // closes it by the same name, so both broadcasts for one game must carry the same
                // "trackTag".
                FlurryAgent.logEvent(trackTag, true);
                if (Constants.DEBUG) Log.d("flurry", "trackGameStart");
            }
            
            //track SMP purchases
            if (intent.getAction().equals("android.intent.action.FLURRYTRACKSMPBUY"))
            {
                // Logged as a timed event in the same way as a game start, with a fixed name
                // instead of a tag.
                FlurryAgent.logEvent("SMP-BUY", true);
                if (Constants.DEBUG) Log.d("flurry", "trackSMPBUY");
            }
            
            //track SMPU purchases
            if (intent.getAction().equals("android.intent.action.FLURRYTRACKSMPUBUY"))
            {
                FlurryAgent.logEvent("SMPU-BUY", true);
                if (Constants.DEBUG) Log.d("flurry", "trackSMPUBUY");
            }
            
            //end the timed event for a game
            if (intent.getAction().equals("android.intent.action.FLURRYENDGAME")) 
            {
                String trackTag = intent.getStringExtra("trackTag");
                // Ends the timed event begun by the FLURRYSTARTGAME broadcast that carried the
                // same tag; a different tag ends a different event.
                FlurryAgent.endTimedEvent(trackTag);
                if (Constants.DEBUG) Log.d("flurry", "TRACK GAME END");
            }
              
            //track music selected from the options menu
            if (intent.getAction().equals("android.intent.action.FLURRYMUSICFROMOPTS")) 
            {
               Map<String, String> parameters = new HashMap<String, String>();
               parameters.put("whereSelected", "option_menu");
               // Music choices from both menus share the event name SMO_MUSIC and are told apart
               // by their parameters: this branch sends "whereSelected", the pause branch sends
               // "action".
               FlurryAgent.logEvent("SMO_MUSIC", parameters);
               if (Constants.DEBUG) Log.d("flurry", "TRACK MUSIC FROM OPTIONS");
            }
            
            //track music selected from the pause menu
            if (intent.getAction().equals("android.intent.action.FLURRYMUSICFROMPAUSE")) 
            {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("action", "pause_menu");
                FlurryAgent.logEvent("SMO_MUSIC", parameters);
                if (Constants.DEBUG) Log.d("flurry", "TRACK MUSIC FROM PAUSE");
            }
            
          //track facebook logins
            if (intent.getAction().equals("android.intent.action.FLURRYFBLOGIN")) 
            {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("action", "login");
                // Logins and logouts share the event name SMO_FB and differ only in the "action"
                // parameter, "login" or "logout".
                FlurryAgent.logEvent("SMO_FB", parameters);
                if (Constants.DEBUG) Log.d("flurry", "TRACK FBLOGIN");
            }
            
          //track facebook logouts
            if (intent.getAction().equals("android.intent.action.FLURRYFBLOGOUT")) 
            {
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("action", "logout");
                FlurryAgent.logEvent("SMO_FB", parameters);
                if (Constants.DEBUG) Log.d("flurry", "TRACK FBLOGOUT");
            }
            
            //track SMT purchases
            if (intent.getAction().equals("android.intent.action.FLURRYTRACKSMTBUY"))
            {
                String trackTag = intent.getStringExtra("trackTag");
                Map<String, String> parameters = new HashMap<String, String>();
                // The tag from the sender becomes the "action" parameter of SMT-BUY, so a single
                // event name covers every item bought.
                parameters.put("action", trackTag);
                FlurryAgent.logEvent("SMT-BUY", parameters);
                if (Constants.DEBUG) Log.d("flurry", "TRACK FBLOGOUT");
            }
            
            //track SMTU purchases
            if (intent.getAction().equals("android.intent.action.FLURRYTRACKSMTUBUY"))
            {
                String trackTag = intent.getStringExtra("trackTag");
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("action", trackTag);
                FlurryAgent.logEvent("SMTU-BUY", parameters);
                if (Constants.DEBUG) Log.d("flurry", "trackSMTUBUY");
            }
            
            //track number of times fb was posted to
            if (intent.getAction().equals("android.intent.action.FLURRYFBPOST"))
            {
                // Plain counter event with no parameters. FacebookUtils sends this action only
                // when the publish dialog reports completion, not when it is cancelled or fails.
                FlurryAgent.logEvent("SMS_FB_POST");
                if (Constants.DEBUG) Log.d("flurry", "TRACK FBPOST");
            }
            
          //track number of times caf  was opened
            if (intent.getAction().equals("android.intent.action.FLURRYCAFISSUE"))
            {
                FlurryAgent.logEvent("SMS_CAF_ISSUE");
                if (Constants.DEBUG) Log.d("flurry", "TRACK CAF");
            }
            
          //track the mail status
            if (intent.getAction().equals("android.intent.action.FLURRYTRACKMAIL"))
            {
                HashMap<String, String> parameters = new HashMap<String, String>();
                String status = intent.getStringExtra("status");
                // The sender's "status" extra is stored under the key "status", so each reported
                // mail result is kept with the SMS_CAF_STATUS event.
                parameters.put("status", status);
                FlurryAgent.logEvent("SMS_CAF_STATUS", parameters);
                if (Constants.DEBUG) Log.d("flurry", "TRACK MAIL");
            }
            
          //track full version purchases
            if (intent.getAction().equals("android.intent.action.FLURRYTRACKBUYFULL"))
            {
                HashMap<String, String> parameters = new HashMap<String, String>();
                // The parameter map is always empty here, so the event is logged by name alone.
                FlurryAgent.logEvent("SMP_BUY", parameters);
                if (Constants.DEBUG) Log.d("flurry", "TRACK BUY FULL");
            }
            
          //track restores
            if (intent.getAction().equals("android.intent.action.FLURRYTRACKRESTORE"))
            {
                HashMap<String, String> parameters = new HashMap<String, String>();
                FlurryAgent.logEvent("SMO_RESTORE", parameters);
                if (Constants.DEBUG) Log.d("flurry", "TRACK RESTORE");
            }
        }
    };
}
