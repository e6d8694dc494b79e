/*
 * Sends the program's log output to the Android log under a single tag. The method picks the
 * priority: log uses info, logMessage uses debug, logWarning uses warning, and all the other
 * methods use error.
 */
package fr.pcsoft.wdjava;

import android.util.Log;

/**
 * Journal de l'application, sur le journal d'Android.
 */
public class Logger
{
    private static final String TAG = "WDJava";

    public static boolean isDebug( )
    {
        // True only when the platform's configured level for this tag lets debug output through.
        return Log.isLoggable( TAG, Log.DEBUG );
    }

    public static void log( String message )
    {
        Log.i( TAG, message );
    }

    public static void log( String message, Throwable erreur )
    {
        Log.i( TAG, message, erreur );
    }

    public static void logMessage( String message )
    {
        Log.d( TAG, message );
    }

    public static void logWithStack( String message, StackTraceElement[] pile )
    {
        // Each frame is appended as a new line starting with a tab and "at", the layout of a Java
        // stack trace, so the whole trace lands in one error entry. A null array logs the message
        // alone.
        StringBuilder sb = new StringBuilder( message );
        if( pile != null )
        {
            for( StackTraceElement element : pile )
            {
                sb.append( "\n\tat " ).append( element );
            }
        }
        Log.e( TAG, sb.toString() );
    }

    public static void logWarning( String message, Throwable erreur )
    {
        Log.w( TAG, message, erreur );
    }

    public static void logError( String message, Throwable erreur )
    {
        Log.e( TAG, message, erreur );
    }

    public static void logException( String message, Throwable erreur )
    {
        Log.e( TAG, message, erreur );
    }

    public static void error( String message, Throwable erreur )
    {
        Log.e( TAG, message, erreur );
    }

    public static void erreur( String message )
    {
        Log.e( TAG, message );
    }

    public static void erreur( String message, Throwable erreur )
    {
        Log.e( TAG, message, erreur );
    }
}
