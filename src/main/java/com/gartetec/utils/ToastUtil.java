/*
 * Shows toast messages from any thread and reuses one Toast object for all of them. The public
 * overloads choose the context (a given one or the application instance) and the duration, then
 * pass to one of two private workers. Each worker starts a new thread whose only job is to post
 * the display to a handler on the main looper. There, while holding synObj, the shared toast is
 * either created or, if it already exists, given new text and shown again, so the context and
 * duration of the first toast stay in effect. String messages are converted from full-width to
 * half-width characters before display.
 */
package com.gartetec.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.gartetec.BilkApplication;

/**
 * 提示类
 * 
 */

public class ToastUtil
{
    /**
     * Bound to the main looper, so toast creation and display always run on the UI thread whatever
     * thread called showMessage.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The single toast shared by every call; it is read and written only inside
     * synchronized(synObj) blocks.
     */
    static Toast toast = null;

    static Object synObj = new Object();
    /**
     * Maps full-width characters to ASCII: U+3000 becomes a space, and U+FF01 to U+FF5E drop by
     * 65248 (0xFEE0), so 'Ａ' (U+FF21) becomes 'A' (U+0041). Input must not be null. Running it
     * twice gives the same result, because the output no longer falls in either range.
     */
    static String toDBC ( String input )
    {
        char c[] = input.toCharArray ();
        for ( int i = 0; i < c.length; i++ )
        {
            if ( c[i] == '\u3000' )
            {
                c[i] = ' ';
            }
            else if ( c[i] > '\uFF00' && c[i] < '\uFF5F' )
            {
                c[i] = ( char ) ( c[i] - 65248 );
            }
        }
        return new String ( c );
    }

    public static void showMessage ( Context act, String msg )
    {
        // A null or empty message becomes "" here, so toDBC never receives null.
        msg = TextUtils.isEmpty(msg)?"":toDBC(msg);
        showMessage ( act, msg, Toast.LENGTH_SHORT);
    }
    
    public static void showMessage ( Context act, int resid )
    {
    	showMessage ( act, resid, Toast.LENGTH_SHORT);
    }

    
    public static void showMessage ( int resid )
  {
  	showMessage ( BilkApplication.getInstance(), resid, Toast.LENGTH_SHORT);
  }
    
    public static void showMessageLong (int resid )
    {
        showMessage ( BilkApplication.getInstance(), resid, Toast.LENGTH_LONG);
    }
    
    
    public static void showMessage ( String msg )
    {
        msg = TextUtils.isEmpty(msg)?"":toDBC(msg);
        showMessage ( BilkApplication.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    private static void showMessage ( final Context act, final String msg,
            final int len )
    {
        new Thread ( new Runnable() {
            public void run ()
            {
                handler.post ( new Runnable() {
                    public void run ()
                    {
                        synchronized  (synObj )
                        {
                            // Once a toast exists, only its text changes; the len passed on this
                            // call is not applied to it.
                            if ( toast != null )
                            {
                                toast.setText ( toDBC(msg) );
                                
                            }
                            else
                            {
                                toast = Toast.makeText ( act,
                                        toDBC(msg), len );
                            }
                            toast.show ();
                        }
                    }
                } );
            }
        } ).start ();
    }

    /**
     * Same flow as the string worker, but the text is a resource id passed to makeText or setText,
     * with no width conversion.
     */
    private static void showMessage ( final Context act, final int msg,
            final int len )
    {
        new Thread ( new Runnable() {
            public void run ()
            {
                handler.post ( new Runnable() {
                    public void run ()
                    {
                        synchronized ( synObj )
                        {
                            if ( toast != null )
                            {
                                toast.setText ( msg );
                            }
                            else
                            {
                                toast = Toast.makeText ( act, msg, len );
                            }
                            toast.show ();
                        }
                    }
                } );
            }
        } ).start ();
    }
    
}
