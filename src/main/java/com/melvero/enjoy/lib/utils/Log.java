package com.melvero.enjoy.lib.utils;

/**
 * 
 * Esta clase es wrapper para android.util.Log
 *  el cual imprime sólo cuando la propiedad enabled es verdadera
 *  (los errores y wtf sin tag propio se imprimen siempre).
 *  Se usa en los servicios entre otros
 *  
 *
 */
public class Log {
  /**
   * Off by default. Even then, e and wtf with (tag, value) or (tag, value, Throwable) still print;
   * the three-String forms do not.
   */
  public static boolean enabled = false;
  
  /**
   * 
   * Método que genera mensaje de log
   * 
   */
  private static StringBuilder getSubTag( String LogCatTag ){
    // Builds "[Tag] [threadId] ". For "BackgroundService" on thread 12 the message begins
    // "[BackgroundService] [12] "; an empty tag gives " [12] ". A null tag throws.
    StringBuilder logMessage = new StringBuilder();
    if( !LogCatTag.equals( "" ) ) {
      logMessage.append( "[" );
      logMessage.append( LogCatTag );
      logMessage.append( "]" );
    }
    logMessage.append( " [" );
    logMessage.append( Thread.currentThread().getId() );
    logMessage.append( "] " );
    return logMessage;
  }
  
  /**
   * 
   * Método que escribe en log verbose 
   * 
   */
  public static void v( String LogCatTag, final String value ){
    // Two-argument forms log under the fixed logcat tag "MBMV" and carry the caller's tag inside
    // the message.
    if( enabled )
    	android.util.Log.v( "MBMV",  getSubTag(LogCatTag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log verbose asociado a un tag
   * 
   */
  public static void v( final String LogCatTag, final String tag, final String value ){
    // Three-String forms use the first argument as the logcat tag and the second as the bracketed
    // subtag.
    if( enabled )
    	android.util.Log.v( LogCatTag,  getSubTag(tag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log verbose con excepción 
   * 
   */
  public static void v(  String LogCatTag, final String value, final Throwable th ){
    // A literal null as the third argument matches both this overload and the String one, so the
    // call does not compile without a cast.
    if( enabled )
    	android.util.Log.v( "MBMV",  getSubTag(LogCatTag).append( value ).toString(), th);
  }
  
  
  /**
   * 
   * Método que escribe en log debug 
   * 
   */
  public static void d( String LogCatTag, final String value ){
    if( enabled )
    	android.util.Log.d( "MBMV",  getSubTag(LogCatTag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log debug asociado a un tag
   * 
   */
  public static void d( final String LogCatTag, final String tag, final String value ){
    if( enabled )
    	android.util.Log.d( LogCatTag,  getSubTag(tag).append( value ).toString());
  }
  
  /**
   * 
   * Método que escribe en log debug con excepción 
   * 
   */
  public static void d(  String LogCatTag, final String value, final Throwable th ){
    if( enabled )
    	android.util.Log.d( "MBMV",  getSubTag(LogCatTag).append( value ).toString(), th);
  }
  
  /**
   * 
   * Método que escribe en log info 
   * 
   */
  public static void i( String LogCatTag, final String value ){
    if( enabled )
    	android.util.Log.i( "MBMV",  getSubTag(LogCatTag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log info asociado a un tag
   * 
   */
  public static void i( final String LogCatTag, final String tag, final String value ){
    if( enabled )
    	android.util.Log.i( LogCatTag,  getSubTag(tag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log info con excepción 
   * 
   */
  public static void i(  String LogCatTag, final String value, final Throwable th ){
    if( enabled )
    	android.util.Log.i( "MBMV",  getSubTag(LogCatTag).append( value ).toString(), th);
  }
  
  /**
   * 
   * Método que escribe en log warn
   * 
   */
  public static void w( String LogCatTag, final String value ){
    if( enabled )
    	android.util.Log.w( "MBMV",  getSubTag(LogCatTag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log warn asociado a un tag
   * 
   */
  public static void w( final String LogCatTag, final String tag, final String value ){
    if( enabled )
    	android.util.Log.w( LogCatTag,  getSubTag(tag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log warn con excepción 
   * 
   */
  public static void w(  String LogCatTag, final String value, final Throwable th ){
    if( enabled )
    	android.util.Log.w( "MBMV",  getSubTag(LogCatTag).append( value ).toString(), th);
  }
  
  /**
   * 
   * Método que escribe en log error 
   * 
   */
  public static void e( String LogCatTag, final String value ){
    // Not gated by enabled: always printed.
    android.util.Log.e( "MBMV",  getSubTag(LogCatTag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log error asociado a un tag
   * 
   */
  public static void e( final String LogCatTag, final String tag, final String value ){
    // Unlike the two-argument e, this form is silent while disabled.
    if( enabled )
    	android.util.Log.e( LogCatTag,  getSubTag(tag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log error con excepción 
   * 
   */
  public static void e(  String LogCatTag, final String value, final Throwable th ){
    android.util.Log.e( "MBMV",  getSubTag(LogCatTag).append( value ).toString(), th);
  }
  
  /**
   * 
   * Método que escribe en log wtf 
   * 
   */
  public static void wtf( String LogCatTag, final String value ){
    android.util.Log.wtf( "MBMV",  getSubTag(LogCatTag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log wtf asociado a un tag
   * 
   */
  public static void wtf( final String LogCatTag, final String tag, final String value ){
    if( enabled )
    	android.util.Log.wtf( LogCatTag,  getSubTag(tag).append( value ).toString() );
  }
  
  /**
   * 
   * Método que escribe en log wtf con excepción 
   * 
   */
  public static void wtf(  String LogCatTag, final String value, final Throwable th ){
    android.util.Log.wtf( "MBMV",  getSubTag(LogCatTag).append( value ).toString(), th);
  }
}
