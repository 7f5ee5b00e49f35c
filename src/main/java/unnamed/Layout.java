/*
 * Lays out and paints child widgets inside the host's theme rectangle in one of three modes. Mode
 * 0 places each child at its own bounds, mode 1 stacks children downward and mode 2 stacks them
 * rightward, with spacing pixels between stacked children. attach must run before paint, since it
 * allocates the cell array and the scroll bars. paint computes one cell rectangle per child,
 * paints the child, tracks how far the content reaches and draws a scroll bar when that extent
 * exceeds the theme's width or height. sourceX and sourceY hold the scroll offset, shifted by
 * setFocusedIndex and setCursor, and insertSorted keeps the children ordered along the layout
 * axis.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Layout extends Widget implements Screen {

    private int spacing;
    private Vector children;
    private int layoutMode;
    /**
     * Scratch rectangle of x, y, width and height plus a spare fifth entry, reused for every child
     * during paint; it exists only between attach and detach.
     */
    private int[] cellBounds;

    public final void setArrowsEnabled( boolean action ) {
        scrollBars.arrowsEnabled = action;
    }

    public final void attach( Host attachTarget ) {
        host = attachTarget;
        cellBounds = new int[ 5 ];
        scrollBars = new ScrollBar( this );
        // Mode 0 sets both scroll bar flags, mode 1 only vertical, mode 2 only horizontal, and any
        // other mode sets neither.
        switch( layoutMode ) {
        case 0:
            scrollBars.vertical = true;
            scrollBars.horizontal = true;
            return;
        case 1:
            scrollBars.vertical = true;
            return;
        case 2:
            scrollBars.horizontal = true;
            return;
        }
    }

    public final void paintContent( Graphics g, int[] backup ) {
        // Starting width and height at minus spacing cancels the spacing added before the first
        // stacked child, so that child lands exactly at its own offset.
        cellBounds[ 3 ] = -spacing;
        cellBounds[ 2 ] = -spacing;

        MediaBounds si = host.getTheme();
        int[] ai = si.bounds;
        // Distance from the theme origin to the requested paint origin, added to each child's own
        // position, e.g. paint x 30 with theme x 10 shifts children right by 20.
        int currentOffset = backup[ 1 ] - ai[ 1 ];
        int totalOffset = backup[ 0 ] - ai[ 0 ];
        int endX = 0;
        int endY = 0;

        // Mode 0 collects a bounding box, so its maxima start at the smallest int and its minima
        // at the largest; stacked modes just sum from zero.
        if( layoutMode == 0 ) {
            endX = 0x80000000;
            endY = 0x80000000;
        }
        int lastX = 0x7fffffff;
        int lastY = 0x7fffffff;

        cellBounds[ 0 ] = backup[ 0 ] - scrollX;
        cellBounds[ 1 ] = backup[ 1 ] - scrollY;
        // The layout's own screen is painted before any child, and only while the viewport is not
        // busy.
        if( !viewport.isBusy() ) {

            startBounds[ 0 ] = backup[ 0 ];
            startBounds[ 1 ] = backup[ 1 ];
            startBounds[ 2 ] = ai[ 2 ];
            startBounds[ 3 ] = ai[ 3 ];
            paintScreen( g, startBounds );
        }
        synchronized( children ) {
            int size = children.size();

            for( int i = 0; i < size; i++ ) {
                Widget widget = ( Widget ) children.elementAt( i );
                int[] bounds = widget.host.getTheme().bounds;

                switch( layoutMode ) {
                case 1:
                    // The first child also moves the running y to its own top, measured from the
                    // paint origin.
                    if( i == 0 )
                        cellBounds[ 1 ]+= ( bounds[ 1 ] - backup[ 1 ] );
                    cellBounds[ 0 ] = ( bounds[ 0 ] + totalOffset )
                            - scrollX;
                    cellBounds[ 1 ] = ( cellBounds[ 1 ]
                            + cellBounds[ 3 ] ) + spacing;
                    cellBounds[ 2 ] = bounds[ 2 ];
                    // Height is zeroed before painting and read back afterwards, so in this mode
                    // the vertical advance is whatever the child's paint leaves in that slot. With
                    // spacing 4, a first child at y 100 and 20 left there, the next child starts
                    // at y 124.
                    cellBounds[ 3 ] = 0;

                    break;
                case 2:
                    if( i == 0 )
                        cellBounds[ 0 ]+= ( bounds[ 0 ] - backup[ 0 ] );
                    cellBounds[ 0 ] = ( cellBounds[ 0 ]
                            + cellBounds[ 2 ] ) + spacing;
                    cellBounds[ 1 ] = ( bounds[ 1 ] + currentOffset )
                            - scrollY;
                    cellBounds[ 2 ] = bounds[ 2 ];
                    cellBounds[ 3 ] = bounds[ 3 ];
                    break;
                case 0:
                    cellBounds[ 0 ] = ( bounds[ 0 ] + totalOffset )
                            - scrollX;
                    cellBounds[ 1 ] = ( bounds[ 1 ] + currentOffset )
                            - scrollY;
                    cellBounds[ 2 ] = bounds[ 2 ];
                    cellBounds[ 3 ] = bounds[ 3 ];
                    break;
                }

                widget.paintContent( g, cellBounds );
                switch( layoutMode ) {
                case 1:
                    endY+= ( cellBounds[ 3 ] + spacing );
                    break;
                case 2:
                    endX+= ( cellBounds[ 2 ] + spacing );
                    break;
                case 0:
                    // In mode 0 the box uses the children's unshifted bounds, which are in the
                    // same coordinates as the theme.
                    if( lastY > bounds[ 1 ] )
                        lastY = bounds[ 1 ];
                    if( endY < bounds[ 1 ] + bounds[ 3 ] )
                        endY = bounds[ 1 ] + bounds[ 3 ];
                    if( lastX > bounds[ 0 ] )
                        lastX = bounds[ 0 ];
                    if( endX < bounds[ 0 ] + bounds[ 2 ] )
                        endX = bounds[ 0 ] + bounds[ 2 ];
                    break;
                }
            }

        }
        switch( layoutMode ) {
        case 1:
            // Drops the spacing counted after the last child. In mode 0 the extents become content
            // width and height, and lastX and lastY become the content's offset from the theme
            // origin, negative when the content starts left of or above it.
            endY-= spacing;
            break;
        case 2:
            endX-= spacing;
            break;
        case 0:
            endX-= lastX;
            endY-= lastY;
            lastX-= ai[ 0 ];
            lastY-= ai[ 1 ];
            break;
        }

        int virtualHeight = ai[ 3 ];
        int virtualWidth = ai[ 2 ];
        // The results land in currentBounds, which activate and getClipBounds read later.
        backup[ 3 ] = ai[ 3 ];
        currentBounds[ 0 ] = backup[ 0 ];
        currentBounds[ 1 ] = backup[ 1 ];
        currentBounds[ 2 ] = backup[ 2 ];
        currentBounds[ 3 ] = backup[ 3 ];

        // Content larger than the visible area gets a scroll bar
        if( endY > virtualHeight ) {

            if( ( layoutMode == 1 )
                    || ( layoutMode == 0 ) ) {
                // With content above the origin and no scrolling yet, the bar starts
                // proportionally scrolled, e.g. lastY -50, height 100 and content 200 give (-50 *
                // -100) / 200 = 25.
                if( ( lastY < 0 ) && ( scrollY == 0 )
                        && ( layoutMode == 0 ) )
                    scrollBars.verticalOffset = ( lastY * -virtualHeight )
                            / endY;

                scrollBars.paintScrollBar( endY, backup, g, true );
            }
        }
        if( endX > virtualWidth ) {

            if( ( layoutMode == 2 )
                    || ( layoutMode == 0 ) ) {
                if( ( lastX < 0 )
                        && ( scrollX == 0 )
                        && ( layoutMode == 0 ) )
                    scrollBars.horizontalOffset = ( lastX * -virtualWidth )
                            / endX;
                scrollBars.paintScrollBar( endX, backup, g, false );
            }
        }
        // After the children, the viewport repaints its own clip area.
        if( !viewport.isBusy() ) {
            int[] clip = viewport.getClipBounds();

            startBounds[ 0 ] = clip[ 0 ];
            startBounds[ 1 ] = clip[ 1 ];
            startBounds[ 2 ] = clip[ 2 ];
            startBounds[ 3 ] = clip[ 3 ];
            viewport.paintScreen( g, startBounds );
        }
    }

    /**
     * Scrolls the viewport just enough to bring currentBounds into its clip, then marks this
     * layout active and repaints the clip.
     */
    public final void activate() {
        int[] clip = viewport.getClipBounds();
        int[] bounds = currentBounds;
        int dx;

        if( ( dx = bounds[ 0 ] - clip[ 0 ] ) < 0 ) {
            viewport.setFocusedIndex( dx );
        } else {
            // Past the left edge, the viewport moves by the right-edge overflow, e.g. x 50 and
            // width 30 in a clip at 0 that is 60 wide: dx becomes -10 and the viewport moves by
            // 20.
            if( ( ( dx-= clip[ 2 ] ) > 0 ) || ( dx + bounds[ 2 ] ) > 0 ) {
                viewport.setFocusedIndex( dx + bounds[ 2 ] );
            }
        }
        int dy;

        if( ( dy = bounds[ 1 ] - clip[ 1 ] ) < 0 ) {
            viewport.setCursor( dy );
        } else {
            if( ( ( dy-= clip[ 3 ] ) > 0 ) || ( dy + bounds[ 3 ] ) > 0 ) {
                viewport.setCursor( dy + bounds[ 3 ] );
            }
        }
        active = true;
        // Width and height get one more pixel so that the far edges are repainted too.
        repaintArea( clip[ 0 ], clip[ 1 ], clip[ 2 ] + 1, clip[ 3 ] + 1 );
    }

    public final void detach() {
        // Afterwards the children and the scratch arrays are null, so this layout must not be
        // painted or given children again.
        super.detach();
        children.removeAllElements();
        children = null;
        startBounds = ( cellBounds = null );
    }

    public final int toScreenX( int arg0 ) {
        return 0;
    }

    public final int toScreenY( int arg0 ) {
        return 0;
    }

    public final void removeLayer( ActorDelegate layer,
            int x, int y, int width, int height ) {
        // Removes the layer from the children and repaints the given rectangle, widened by one
        // pixel.
        children.removeElement( layer );
        repaintArea( x, y, width + 1, height + 1 );
    }

    public final void attachWidget( Widget child, int screenX ) {
        if( child != null ) {
            // New children take the current arrow setting.
            child.setArrowsEnabled( scrollBars.arrowsEnabled );
            int count = children.size();
            boolean needsRepaint = false;

            if( count == 0 )
                children.addElement( child );
            else {
                needsRepaint = insertSorted( child, count );
            }
            child.attach( this, screenX );
            // The whole clip is repainted only when a child was inserted before existing ones,
            // since the drawing order changes for those after it, and in stacked modes so do their
            // positions.
            if( needsRepaint ) {
                int[] clip = getClipBounds();

                viewport.repaintArea( clip[ 0 ], clip[ 1 ], clip[ 2 ] + 1, clip[ 3 ] + 1 );
            }
        }
    }

    // Inserts keeping children ordered by the bounds entry of the layout axis;
    // returns true when the layer was not appended at the end
    private boolean insertSorted( ActorDelegate layerInfo, int count ) {
        int sortDimension;

        switch( layoutMode ) {
        case 1:
            sortDimension = 1;
            break;
        case 2:
            sortDimension = 0;
            break;
        default:
            // Mode 0 and any other mode sort on the fifth bounds entry.
            sortDimension = 4;
        }
        int targetValue = layerInfo.host.getTheme().bounds[ sortDimension ];
        int insertIndex;
        int elementIndex = count - 1;

        // Scans back while the new value is smaller, so equal values go after existing ones;
        // inserting 20 into 10, 20, 30 lands at index 2 and returns true.
        while( ( elementIndex >= 0 )
                && ( targetValue < ( ( ActorDelegate ) children
                        .elementAt( elementIndex ) ).host.getTheme().bounds[ sortDimension ] ) )
            elementIndex--;
        insertIndex = elementIndex + 1;
        children.insertElementAt( layerInfo, insertIndex );
        boolean isFirst = false;

        if( insertIndex < count )
            isFirst = true;
        return isFirst;
    }

    public final boolean containsLayer( ActorDelegate arg0 ) {
        return children.contains( arg0 );
    }

    public final KeyHandler getKeyHandler() {
        return viewport.getKeyHandler();
    }

    public final void repaintArea( int x, int y, int width, int height ) {
        viewport.getKeyHandler().repaintRegion( x, y, width, height );
    }

    public final boolean isBusy() {
        return false;
    }

    public final int[] getClipBounds() {
        // startBounds win whenever they exist; otherwise currentBounds are returned.
        if( startBounds != null )
            return startBounds;
        return currentBounds;
    }

    public final void setFocusedIndex( int fieldHeight ) {
        // These add the given delta to the scroll offset, so repeated calls accumulate.
        scrollX+= fieldHeight;
    }

    public final void setCursor( int arg0 ) {
        scrollY+= arg0;
    }

    public Layout( Host input, int mode, int layoutSpacing ) {
        super( input );
        children = new Vector( 5 );
        step = 20;
        layoutMode = mode;
        spacing = layoutSpacing;
    }
}
