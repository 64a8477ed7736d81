/*
 * Builds a form and a table from the html element classes and compares their toString output with
 * exact markup. The comparison covers spacing, letter case and the escaping of &, quotes and < in
 * attribute values.
 */
package com.solsadex.basic.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HtmlTest {

	@Test
	void buildsTheMarkupOfAFormAndATable() {
		// Options and cells are joined with "" + so the concatenated markup strings are passed as
		// content.
		String form = new Form("/do?a=1&b=\"2\"", new Heading(2, "Login"), Form.POST, new Object[] {
				new TextInput("User", "user", "a<b", 10),
				new HiddenInput("sid", "42"),
				new CheckBoxInput("Remember", "rem", "1", true),
				new Select("lang", new Option("fr", "Fran\u00e7ais") + "" + new Option("en", "English", true)),
				new SubmitInput("ok")}).toString();
		// In the action, & becomes &amp; and " becomes &quot;; the text input value a<b becomes
		// a&lt;b.
		assertEquals("<form method=POST action =\"/do?a=1&amp;b=&quot;2&quot;\"><H2>Login</H2>  "
				+ "User  \n<input type=\"text\" name=\"user\" value=\"a&lt;b\" size=\"10\">"
				+ "\n<input type=\"hidden\" name=\"sid\" value=\"42\">"
				+ "Remember  \n<input type=\"checkbox\" name=\"rem\" value=\"1\" checked>"
				+ "<SELECT NAME=\"lang\"><OPTION VALUE=\"fr\">Fran\u00e7ais</OPTION><OPTION VALUE=\"en\" selected>English</OPTION></SELECT>"
				+ "\n<input type=\"submit\" name=\"ok\" value=\"ok\">"
				+ "</form>", form);

		String table = new Table(0, new TableLine(new TableHeadCell("Name") + "" + new TableHeadCell("Size"))
				+ "" + new TableLine(new TableCell(new Link("doc", "/f?x=1&y=2"), TableCell.getWidth(50)) + ""
				+ new TableCell(new Bold(12)))).toString();
		// Table(0, …) gives border 0, and TableCell.getWidth(50) gives WIDTH="50%".
		assertEquals("<TABLE border=\"0\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">"
				+ "<TR><TH>Name</TH><TH>Size</TH></TR>"
				+ "<TR><TD WIDTH=\"50%\"><a href= \"/f?x=1&amp;y=2\">doc</a></TD><TD><B>12</B></TD></TR></TABLE>", table);
	}
}
