/*
 * Wraps a model Node and builds, on first request, the delegate that displays or animates
 * it. The delegate is chosen by looking up the model's lowercased type in a static table of
 * numeric codes. getDelegate creates a delegate only while the field is null, and initDelegate
 * just forces that creation early. stopDelegate resets a running delegate, detaches it and clears
 * the field; refresh runs it before releasing the model and shape and handing over to the
 * superclass refresh. model must be set before the first getDelegate call, because creation reads
 * its type and its "Player" attribute.
 */
package unnamed;

import java.util.Hashtable;

public final class Item extends XmlNode implements Host {

    public Node model;
    public ActorDelegate delegate;
    public MediaBounds shape;
    public boolean enabled = false;
    public boolean primary = false;
    /**
     * Maps type names to delegate codes. The four shape names share code 4 and so get the same
     * renderer, and names missing from the table fall back to a text delegate.
     */
    private static final Hashtable typeMap;
    static {

        typeMap = new Hashtable();
        typeMap.put( "text", new Integer( 1 ) );
        typeMap.put( "bitmaptext", new Integer( 2 ) );
        typeMap.put( "image", new Integer( 3 ) );
        typeMap.put( "roundrectangle", new Integer( 4 ) );
        typeMap.put( "geoform", new Integer( 4 ) );
        typeMap.put( "ellipse", new Integer( 4 ) );
        typeMap.put( "rectangle", new Integer( 4 ) );
        typeMap.put( "audio", new Integer( 5 ) );
        typeMap.put( "video", new Integer( 6 ) );
        typeMap.put( "var", new Integer( 7 ) );
        typeMap.put( "dynamicmenu", new Integer( 8 ) );
        typeMap.put( "animate", new Integer( 9 ) );
        typeMap.put( "animatecolor", new Integer( 10 ) );
        typeMap.put( "set", new Integer( 12 ) );
        typeMap.put( "animatemotion", new Integer( 11 ) );
    }

    public final Node getModel() {
        return model;
    }

    public final MediaBounds getTheme() {
        return shape;
    }

    public final Object getUserData() {
        return document.screen;
    }

    public final Screen getStyle() {
        return document.screen;
    }

    public final ActorDelegate getDelegate() {
        if (delegate == null) {
            // The "Player" attribute only changes the outcome for dynamicmenu models, where it
            // picks between no delegate, MediaCells and CellLayout.
            createDelegate( model.getAttributeValue( "Player" ) );
        }
        return delegate;
    }

    public final void initDelegate() {
        getDelegate();
    }

    public Item( ContentView document ) {
        super( document, "ExecActor" );
    }

    // Picks the delegate implementation from the model's element type
    private void createDelegate( String childText ) {
        // Lowercasing makes the lookup case-insensitive, e.g. "Image" becomes "image", which maps
        // to code 3 and an ImageWidget.
        String type = model.key.toLowerCase();
        Integer delegateType;

        if( ( delegateType = ( ( Integer ) typeMap.get( type ) ) ) != null ) {
            switch( delegateType.intValue() ) {
            case 1:
                delegate = new WrappedText( this );
                return;
            case 2:
                delegate = new BitmapTextDelegate( this );
                return;
            case 3:
                delegate = new ImageWidget( this );
                return;
            case 4:
                delegate = new ShapeRenderer( this );
                return;
            case 5:
                delegate = new MediaSoundPlayer( this );
                return;
            case 7:
                delegate = new TextInputForm( this );
                return;
            case 8:
                // For timedtext no delegate is made, so getDelegate returns null and will try
                // creation again on its next call.
                if( childText.equals( "timedtext" ) ) {
                    return;
                } else if( childText.equals( "complexdynamicmenu" ) ) {
                    delegate = new MediaCells( this );
                    return;
                }
                delegate = new CellLayout( this );
                return;
            case 6:
                delegate = new VideoView( this );
                return;
            case 12:
                delegate = new ValueAnimation( this );
                return;
            case 9:
            case 10:
                delegate = new ListUpdater( this );
                return;
            case 11:
                delegate = new OffsetActor( this );
                return;
            default:
                delegate = new WrappedText( this );
            }
        } else {
            delegate = new WrappedText( this );
        }
    }

    public final void stopDelegate() {
        if( delegate != null ) {
            // Only a running delegate is reset, but any delegate is detached and cleared, so a
            // later getDelegate builds a fresh one.
            if( delegate.isShown() ) {
                delegate.reset();
            }
            delegate.detach();
            delegate = null;
        }
    }

    public final void refresh() {
        stopDelegate();
        if( model != null ) {
            model.refresh();
            model = null;
        }
        if( shape != null ) {
            shape.clear();
            shape = null;
        }
        super.refresh();
    }
}
