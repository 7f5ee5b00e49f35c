package unnamed;

public final class ParseException extends Exception
{
  /**
   * Nested exception.
   */
  public Throwable cause;

  public ParseException (String message, XmlParser xp, Throwable cause) {
    super (
       (message==null?"":message+" ")+
       (xp==null?"":"(position:"+xp.getPosition()+") ")+
       (cause==null?"":"caused by: "+cause)
    );
    this.cause=cause;
  }

  /**
   * Print the message of this exception to System.err.
   */

  public final void printStackTrace()
  {
    if (cause==null) {
      super.printStackTrace();
    }
    else {
      synchronized (System.err) {
        System.err.println (super.getMessage()+"; nested exception is:");
        cause.printStackTrace();
      }
    }
  }
}
