/*
 * Holds one variable as this node's "value" attribute and changes it with string or integer
 * operations. After each execute it notifies registered listeners and repaints the screen. A
 * static table of variables, shared by all instances, is filled from a record store once when the
 * class loads and written back as "key::=value" records by saveVariables. handleTag marks a node
 * persistent and syncs it with that table, the stored value winning over the node's own. refresh
 * copies a persistent node's current value back before the superclass refresh. The table stays
 * null until a store is read or a persistent tag arrives.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class Variable extends Node {

    private static Hashtable variables;
    private Vector listeners = new Vector( 2 );
    private boolean persistent = false;

    public static final void saveVariables() {

        if( variables != null ) {
            String key;
            String value;
            RecordStore rs = null;
            RecordEnumeration re = null;

            try {
                rs = RecordStore.openRecordStore( "Persistent_vars_rs_name", true );
                // Every old record is deleted first, so the store ends up holding only the current
                // table; the enumeration is not kept updated, so the deletions do not disturb it.
                if( ( re = rs.enumerateRecords( null, null, false ) ) != null ) {
                    while( re.hasNextElement() ) {
                        rs.deleteRecord( re.nextRecordId() );
                    }
                }
                Enumeration myEnum = variables.keys();

                while( myEnum.hasMoreElements() ) {
                    key = ( String ) myEnum.nextElement();
                    if( ( value = ( String ) variables.get( key ) ) != null ) {
                        // A key "score" with value "12" is stored as the bytes of "score::=12", in
                        // the platform default encoding.
                        key = key + "::=" + value;
                        byte[] data = key.getBytes();

                        rs.addRecord( data, 0, data.length );
                    }
                }
            }
            catch( Exception e ) {
                // A failure is printed, and the store keeps whatever was written up to that point.
                e.printStackTrace();
            }
            finally {
                if( re != null ) {
                    re.destroy();
                }
                if( rs != null ) {
                    try {
                        rs.closeRecordStore();
                    }
                    catch( Exception ex ) {
                    }
                }
            }
        }
    }

    private static void loadVariables() {

        String key;
        String value;
        String str;
        RecordStore rs = null;
        RecordEnumeration re = null;

        try {
            // Passing false means a missing store throws here, before the table is created, so the
            // table stays null.
            rs = RecordStore.openRecordStore( "Persistent_vars_rs_name", false );
            re = rs.enumerateRecords( null, null, false );
            variables = new Hashtable( rs.getNumRecords() );

            while( re.hasNextElement() ) {
                byte[] data = re.nextRecord();
                str = new String( data );
                int pos = str.indexOf( "::=" );

                // Loading splits at the first separator, so a value may contain it; records
                // without a separator are skipped.
                if( pos != -1 ) {
                    key = str.substring( 0, pos );
                    value = str.substring( pos + "::=".length() );
                    variables.put( key, value );
                }
            }
        }
        catch( Exception e ) {
            // store missing or unreadable: nothing to load
        }
        finally {
            if( re != null ) {
                re.destroy();
            }
            if( rs != null ) {
                try {
                    rs.closeRecordStore();
                }
                catch( Exception ex ) {
                }
            }
        }
    }

    public final void addListener( Object listener ) {
        if( !listeners.contains( listener ) )
            listeners.addElement( listener );
    }

    public final void execute( String argOperation, String operand ) {
        // Type index 1 is numeric and 0 and 2 are textual; any other type changes nothing but
        // still notifies listeners.
        int type = getIntAttribute( "type" );
        String currentValue = getAttributeValue( "value" );

        int operation;
        try{
            // A non-numeric operation becomes -1, which matches no case.
            operation = Integer.parseInt(argOperation);
        }catch (NumberFormatException ignored) {
            operation = -1;
        }

        if( ( type != 0 ) && ( type != 2 ) ) {
            if( type == 1 ) {
                // The operand passes through variable, index and expression substitution, and
                // braces then become parentheses before it is evaluated as an Expression.
                operand = substituteVariables( operand, null );
                operand = substituteIndexes( operand, null );
                operand = expandExpressions( operand, null, null );
                operand = operand.replace( '{', '(' );
                operand = operand.replace( '}', ')' );
                int currentNumber = 0;
                int result = 0;

                try {
                    // A current value that is not a number counts as 0, and a failed evaluation
                    // leaves result at 0.
                    currentNumber = Integer.parseInt( currentValue );
                }
                catch( NumberFormatException ex2 ) {
                }
                try {
                    Expression formula = new Expression( operand, false );

                    result = formula.intValue();
                }
                catch( Exception ex ) {
                }
                // Code 12 stores the result, 10 stores current minus result and 11 current plus
                // result, e.g. value "7", operand "2+3" and code 10 give "2".
                switch( operation ) {
                case 12:
                    setAttribute( "value", String.valueOf( result ) );
                    break;
                case 10:
                    result = currentNumber - result;
                    setAttribute( "value", String.valueOf( result ) );
                    break;
                case 11:
                    result = currentNumber + result;
                    setAttribute( "value", String.valueOf( result ) );
                    break;
                }
            }
        } else {
            operand = expandExpressions( operand, null, null );
            // Code 1 replaces the value with the expanded text, and code 0 appends it, e.g. "ab"
            // plus "c" gives "abc".
            switch( operation ) {
            case 1:
                setAttribute( "value", operand );
                break;
            case 0:
                setAttribute( "value", currentValue + operand );
                break;
            }
        }
        notifyListeners();
    }

    public final void handleTag( String tag ) {
        if( tag.equals( "persistent" ) ) {

            String id = getAttributeValue( "ID" );
            String value;

            persistent = true;
            if( variables == null ) {
                variables = new Hashtable();
            }
            // A value already in the table overrides this node's own; otherwise this node's value
            // is registered under its ID.
            if( ( value = ( String ) variables.get( id ) ) == null ) {
                variables.put( id, getAttributeValue( "value" ) );
            } else {
                setAttribute( "value", value );
            }
        }
    }

    private void notifyListeners() {
        int size = listeners.size();

        for( int i = 0; i < size; i++ )
            ( ( Listener ) listeners.elementAt( i ) ).onChanged();
        document.screen.repaint();
    }

    public final void refresh() {
        // Without a parent nothing happens, not even the superclass refresh.
        if( parent != null ) {
            String key;

            if( persistent ) {
                key = getAttributeValue( "ID" );
                String data = getAttributeValue( "value" );

                variables.put( key, data );
            }
            super.refresh();
        }
    }

    public Variable( ContentView document ) {
        super( document, "Var" );
    }

    static {
        loadVariables();
    }
}
