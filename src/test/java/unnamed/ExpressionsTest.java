/*
 * Checks texts, bounds and interval conditions that read Vars, a DynamicMenu index and XmlData
 * documents through XPath. books.xml and ns.xml are written as resources, while shop.xml is served
 * over http by Server and arrives after the document starts. Each interval whose condition holds
 * runs (state 2), and each one whose condition fails is left in state 5; the tests compare those
 * states and the texts shown.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/** Expressions, variables and XPath over XmlData documents in texts, bounds and conditions. */
public class ExpressionsTest
{
	static ContentView core;

	@BeforeClass
	public static void start() throws Exception
	{
		// Served over http, so the remote text is still loading at first and fills in later.
		Server.files.put("shop.xml", "<shop><item>Apple</item><item>Pear</item></shop>".getBytes());
		Emulator.resource("ns.xml", "<r>S<x:a>P</x:a><b>Q<b>R</b></b></r>");
		Emulator.resource("books.xml", "<catalog><book id='1'><title>Alpha</title></book><book id='2' lang='en'><title>Beta</title></book><book id='3'><title>Gamma</title></book></catalog>");
		core = Emulator.start(new DocWriter(100, 100)
			.group("_V", "_V_I", new String[][] {
				{"XmlData", "books", "FileName:resource:/books.xml"},
				{"XmlData", "ns", "FileName:resource:/ns.xml"},
				{"XmlData", "shop", "FileName:" + Server.url("shop.xml")},
				{"Var", "name", "value:Bob;type:0"},
				{"Var", "num", "value:3;type:1"},
				{"DynamicMenu", "menu", "name:m1;index:2"}})
			.group("_C", "_C_I", new String[][] {
				{"Text", "local", "0,0,100,10,1", "TextValue:{$XPath:/catalog/book/title} of count(/catalog/book)"},
				{"Text", "remote", "0,10,100,10,1", "TextValue:{$XPath:document(shop)/shop/item} {$name}"},
				{"Text", "paths", "0,20,100,10,1", "TextValue:{$XPath:/catalog/book[2]/title}|{$XPath://book[@id='3']/title/text()}|{$XPath:/catalog/book[@id='2']/@lang}|{$XPath://book[@id='2']/../book[3]/title}|count(//book[@id='1'])"},
				{"Text", "xp", "0,30,100,10,1", "TextValue:{$XPath:document(ns)/r/b[1}|{$XPath:document(ns)r}|{$XPath:document(ns)/r/x:a}|count(document(ns)//b)|{$XPath:document(ns)/r/b}|{$name"},
				{"Rectangle", "box", "$num*10,$SysScreenHeight-$SysScreenHeight,10,10,2", "FillPaint:ff0000"}})
			.group("_T", "_T_I", new String[][] {
				{"par", "main", "", "0", "", "", ""},
				{"interval", "shown", "main", "0", "", "", "local,remote,paths,xp,box", "count(/catalog/book)=3 and index(m1)=2 and $SysScreenWidth>0"},
				{"interval", "skipped", "main", "0", "", "", "", "$num>3"},
				{"interval", "precedence", "main", "0", "", "", "", "2+3*4=14 and (2+3)*4=20 and 2^3*2-7%4=13"},
				{"interval", "noPrecedence", "main", "0", "", "", "", "2+3*4=20"},
				{"interval", "text", "main", "0", "", "", "", "$name='Bob' and 'abc'<'abd' and $name!='bob'"},
				{"interval", "noText", "main", "0", "", "", "", "$name='Ann' or 'b'<'a'"}})
			.bytes());
	}

	private static String text(String id)
	{
		return ((WrappedText)core.getItem(id).delegate).getTextValue();
	}

	private static int state(String id)
	{
		// 2 is the running state, and 5 is the state left by a false condition.
		return ((ExecGroupElement)core.current.findById(id)).state;
	}

	@Test
	public void textsBoundsAndConditionsReadVariablesAndXmlData()
	{
		assertEquals(2, state("shown"));
		// num is 3, so $num>3 fails.
		assertEquals(5, state("skipped"));
		assertEquals("Alpha of 3", text("local"));
		// The box's x is $num*10 = 30 units, rounded to pixels as (W*60+100)/200; its y is
		// $SysScreenHeight-$SysScreenHeight, i.e. 0.
		assertEquals((core.screenWidth * 60 + 100) / 200, core.getItem("box").shape.bounds[0]);
		assertEquals(0, core.getItem("box").shape.bounds[1]);
		// the http document arrives later and the text waiting for it is told to read it again
		for (int i = 0; i < 40 && core.getItem("remote").delegate.loading; i++)
			Emulator.sleep(50);
		assertFalse(core.getItem("remote").delegate.loading);
		assertEquals("Apple Bob", text("remote"));
	}

	@Test
	public void conditionsKeepPrecedenceParenthesesAndCompareText()
	{
		// Multiplication binds before addition, so 2+3*4 is 14 and parentheses give 20; 2^3*2-7%4
		// is 8*2-3 = 13.
		assertEquals(2, state("precedence"));
		assertEquals(5, state("noPrecedence"));
		// Text compares are case-sensitive and ordered: 'Bob' differs from 'bob', and 'abc' sorts
		// before 'abd'.
		assertEquals(2, state("text"));
		assertEquals(5, state("noText"));
	}

	@Test
	public void xpathPredicatesAxesAndCount()
	{
		// The paths give book 2's title, the title of the book with id 3, book 2's lang attribute,
		// book 3 reached through the parent of book 2, and one book with id 1.
		assertEquals("Beta|Gamma|en|Gamma|1", text("paths"));
		// a failed query leaves nothing behind; one-letter, prefixed and nested names; an open brace stays
		assertEquals("|S|P|2|Q|{$name", text("xp"));
	}
}
