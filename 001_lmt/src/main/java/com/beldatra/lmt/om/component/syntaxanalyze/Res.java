/*
 * Supplies the English message texts for syntax analysis as a ListResourceBundle, and
 * ResourceBundle lookup falls back to this base bundle when no locale-specific class such as
 * Res_zh_CN matches. getContents returns the shared static key-value table. Entries with {0}, {1}
 * or {2} are format patterns filled with a parameter name, limits or a value. Several entries end
 * in a colon and space, ready for text to be appended.
 */
package com.beldatra.lmt.om.component.syntaxanalyze;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {
	/**
	 * Start, MinMax, Value, Comma and End are fragments meant to be joined: here Start is empty,
	 * Comma is a comma and a space, and End puts "and" before its item and closes with a period.
	 */
	private static Object[][] resource = new String[][] {
			{"NotEndWithSemicolon","The command line does not end with a semicolon."},
			{"NoCommandWord","No command character."},
			{"MutiSemicolon","An error for multiple semicolons occurred."},
			{"MutiColon","An error for multiple colons occurred."},
			{"ErrorCommand","Command error: "},
			{"SystemCommandError"," is a system command, and cannot be executed on this computer."},
			{"NoLocalCommandError"," is not a local command, and cannot be executed on the local maintenance terminal."},
			{"MustGiveParamNotGiven","The following mandatory parameter is not specified: "},
			{"ParameterError","Parameter error: "},
			{"RedundantParameter","Unnecessary parameter: "},
			{"DuplicateParameter","Repeated parameter: "},
			{"ParamFormatError","Parameter format error: "},
			{"OutOfLength","The length of the parameter {0} is incorrect. Limited length: {1}."},
			{"LengthArea", "{0}-{1}"},
			{"Period","."},
			{"InvalidValue","The value of parameter {0} is invalid."},
			{"DuplicateParamValue","A redundant {1} exists in the value of the parameter {0}."},
			{"OutOfValueRangePreffix", "The value of the parameter {0} is out of range. Valid value range: "},
			{"OutOfValueRangeSuffix", "{1}\u2013{2}."},

			{"Start",""},
			{"MinMax","{0}-{1}"},
			{"Value","{0}"},
			{"Comma",", "},
			{"End","and {0}."}

	};

	public Res() {
	}

	@Override
	protected Object[][] getContents() {
		return resource;
	}
}
