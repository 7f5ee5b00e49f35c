/*
 * Moves the delegates of a list of target Items along a motion path taken from the
 * MotionPathAnimation surface. setItems must come first, and readSettings then records each target's
 * origin from its bounds. setProgress interpolates a point for a progress value and hands it to each
 * target delegate through moveTo, adding that target's origin when additive is "sum". reset
 * leaves the targets at their origins or at the last key point, depending on fill.
 */
package unnamed;

import java.util.Vector;

public final class OffsetActor extends ActorDelegate implements Animator {

    /**
     * Field initializers run after the superclass constructor, so surface is read only once that
     * constructor has finished.
     */
    private MotionPathAnimation info = ( MotionPathAnimation ) surface;
    private Vector targets;
    private int[][] offset;

    public final boolean isAnimator() {
        return true;
    }

    public final void setItems( Vector targetAttribute ) {
        targets = targetAttribute;
    }

    public final void readSettings( String name ) {
        MediaBounds shape;

        offset = new int[ targets.size() ][];
        for( int i = 0; i < targets.size(); i++ ) {
            shape = ( ( Item ) targets.elementAt( i ) ).shape;
            int[] bounds = shape.bounds;

            // Each target keeps its own x and y as its origin.
            offset[ i ] = new int[] { bounds[ 0 ], bounds[ 1 ] };
        }
    }

    public final void setProgress( double progress ) {
        ActorDelegate widget;

        try {
            int[] bounds = info.interpolate( progress );
            String mode = info.getAdditive();

            for( int i = 0; i < targets.size(); i++ ) {
                widget = ( ( Item ) targets.elementAt( i ) ).delegate;
                // Additive sum shifts the point by the target's origin, e.g. point (10,5) with
                // origin (40,20) gives (50,25).
                int[] point = bounds;
                if( mode.equals( "sum" ) ) {
                    point = new int[] { bounds[ 0 ] + offset[ i ][ 0 ], bounds[ 1 ] + offset[ i ][ 1 ] };
                }

                widget.moveTo( point );
            }
        }
        catch( Exception e ) {
            e.printStackTrace();
        }
    }

    public final boolean isReady() {
        return true;
    }

    public final void begin( int duration, long since ) {
        setProgress( 0.0 );
        super.begin( duration, since );
    }

    public final void reset() {
        // Fill "remove" puts each target back at its recorded origin.
        if( info.getFill().equals( "remove" ) ) {
            ActorDelegate widget;

            for( int i = 0; i < targets.size(); i++ ) {
                widget = ( ( Item ) targets.elementAt( i ) ).delegate;
                widget.moveTo( offset[ i ] );
            }
        } else {
            String mode = info.getAdditive();
            int[] end = info.lastKeyPoint();
            int dx = end[ 0 ];
            int dy = end[ 1 ];

            // The end point is copied into a new array, so the sum is written there and not into
            // the array lastKeyPoint returned.
            end = new int[ 2 ];
            end[ 0 ] = dx;
            end[ 1 ] = dy;
            ActorDelegate widget;

            for( int i = 0; i < targets.size(); i++ ) {
                widget = ( ( Item ) targets.elementAt( i ) ).delegate;
                if( mode.equals( "sum" ) ) {
                    end[ 0 ] = offset[ i ][ 0 ] + dx;
                    end[ 1 ] = offset[ i ][ 1 ] + dy;
                }
                widget.moveTo( end );
            }
        }
        super.reset();
    }

    public OffsetActor( Item model ) {
        super( model );
    }
}
