/*
 * Keeps a login flag for ScoreLoop and reads the current session user's name, id and image. init
 * builds the Client from the activity given to the constructor. login with a window posts a
 * terms-of-service query to the handler's thread and stores the answer as the flag that isLogged
 * reports; without a window it sets the flag at once, and logout clears it.
 */
package com.lorriria;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.scoreloop.client.android.core.controller.TermsOfServiceController;
import com.scoreloop.client.android.core.controller.TermsOfServiceControllerObserver;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;

class ScoreLoop
{
	/**
	 * Until a posted terms query answers, isLogged keeps reporting the previous value.
	 */
	boolean      accepted;
	Client       client;
	Activity     activity;
	Handler      handler;
	
	public void init( String game_secret, String game_id )
	{
		client     = new Client( activity, game_secret, game_id, null );
	}
	
	public ScoreLoop( Activity _activity, Handler _handler ) { activity = _activity; handler = _handler; }
	
	public void login( boolean show_win )
	{
		if ( show_win )
		{
			handler.post( new Runnable() 
			{
				public void run()
				{
		            final TermsOfServiceController tosController = new TermsOfServiceController( new TermsOfServiceControllerObserver() 
					{
			            public void termsOfServiceControllerDidFinish( TermsOfServiceController controller, Boolean tosAccepted ) 
						{
		            		accepted = tosAccepted;
			            }
		            } );
				
		            tosController.query( activity );
				}
			} );
		}
		else
		{
			accepted = true;
		}
	}
	
	
	public void logout()
	{
		accepted = false;
	}
	
	
	public boolean isLogged()
	{
		return accepted;
	}
	
	
	public String getActiveUserId()
	{
		String    user_id;
		User      user    = Session.getCurrentSession().getUser();
		user_id = user.getIdentifier();
		Log.d( "Scoreloop", "getActiveUserId " + user_id );
		return user_id;
	}
	
	
	/**
	 * Copies display name then identifier into ret; Vector.toArray writes into the given array
	 * only when it has room, so ret needs at least two slots.
	 */
	public void getDetails( Object[] ret )
	{
		Vector<String>   u_details = new Vector<String>();
		User     user      = Session.getCurrentSession().getUser();
		u_details.add( user.getDisplayName() );
		u_details.add( user.getIdentifier() );
		
		u_details.toArray( ret );
	}
	
	public void getFriends()
	{
	}
	
	/**
	 * Downloads and decodes the user's image URL; any failure is logged and null is returned.
	 */
	public Object getIcon()
	{
		Bitmap bmp = null;
		User   user = Session.getCurrentSession().getUser();
		
		try
		{
		    URL                 url;
		    URLConnection       connection;
		    InputStream         inputStream;
		     
		    url = new URL( user.getImageUrl() );
		    connection = url.openConnection();
		    connection.setUseCaches( true );
		 
		    inputStream = connection.getInputStream();
		    bmp = BitmapFactory.decodeStream( inputStream );
		    inputStream.close();
		}
		catch( Exception ex )
		{
			Log.e( "Scoreloop", "can not load user " + user.getDisplayName() + " icon" );
		}
		
		return bmp;
	}
}
