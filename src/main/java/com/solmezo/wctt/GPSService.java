/*
 * Seeds a current location from the last known network fix, falling back to the GPS fix, and saves
 * whichever is found through Utils.storeLocation with the owning activity. Two flags track whether
 * the network and gps providers are usable. The listener's status, enabled and disabled callbacks
 * flip those flags, and once both are false it calls stop(). Instances must come from the Activity
 * constructor, because initialize dereferences owner.
 */
package com.solmezo.wctt;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

public class GPSService {
    private LocationManager locationManager = null;
    private Activity owner;
    public Location location = null;
    private boolean gpsProviderStatus;
    private boolean networkProviderStatus;
    
    /**
     * Being private, this constructor leaves owner unset and skips initialize, so usable instances
     * only come from the Activity constructor.
     */
    private GPSService() {}
    
    
    private void initialize() {
      // owner must already be assigned here; the public constructor sets it before calling
      // initialize.
      locationManager = (LocationManager) owner.getSystemService(Context.LOCATION_SERVICE);
      location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      if (location != null) {
    	  Utils.storeLocation(location, this.owner);
      } else {
    	  // Fall back to the GPS provider when no network location is known
    	  location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    	  if (location != null) {
    		  Utils.storeLocation(location, this.owner);
    	  }
      }
      
      // Both providers start out marked available whether or not a fix was found; only the
      // listener callbacks clear them.
      gpsProviderStatus = true;
      networkProviderStatus = true;
    }

    public GPSService(Activity activity) {
      owner = activity;
      initialize();
    }
    
    
    /**
     * The three callbacks share the two provider flags, so a provider going down and another
     * coming back are combined before deciding to stop.
     */
    LocationListener locationListener = new LocationListener() {
      public void onLocationChanged(Location location) {
    	  Utils.storeLocation(location, GPSService.this.owner);
      }

      public void onStatusChanged(String provider, int status, Bundle extras) {
    	 switch(status) {
    	 	// OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE mark the reporting provider as down; any
    	 	// other status leaves both flags unchanged.
    	 	case LocationProvider.OUT_OF_SERVICE:
    	 	case LocationProvider.TEMPORARILY_UNAVAILABLE:
    	 		// Providers are matched by the literal names "network" and "gps"; any other
    	 		// provider name changes neither flag.
    	 		if (provider.equals("network"))
       	 			networkProviderStatus = false;
       	 		if (provider.equals("gps"))
       	 			gpsProviderStatus = false;
    	 		break;
    	 }

    	 // Stops only when both are down, e.g. gps reports OUT_OF_SERVICE and later network
    	 // reports TEMPORARILY_UNAVAILABLE; one provider failing alone does nothing.
    	 if (gpsProviderStatus == false && networkProviderStatus == false)
    		stop();
     }

      // Re-enabling a provider sets its flag back to true, so stop follows only when both are down
      // at the same time.
      public void onProviderEnabled(String provider) {
    	  if (provider.equals("network"))
    		  networkProviderStatus = true;
    	  if (provider.equals("gps"))
    		  gpsProviderStatus = true;
      }

      public void onProviderDisabled(String provider) {
       		 
            	if (provider.equals("network"))
            	 			networkProviderStatus = false;
            	if (provider.equals("gps"))
            	 			gpsProviderStatus = false;
        	 
        	 if (gpsProviderStatus == false && networkProviderStatus == false) {
        		 stop();
        	 }
      }
    };
    
    
    /**
     * Drops the references to the manager and the listener; afterwards the locationListener field
     * reads as null.
     */
    public void stop() {
    	locationManager = null;
    	locationListener = null;

    }
}
