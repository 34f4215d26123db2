/*
 * Holds three Integer fields; its constructor takes a parsed key-value map.
 */
package zenrero.msm.parser;

import java.util.HashMap;

public class Configuration {
	Integer nlp;
	
	Integer dlg;
	
	Integer dnlg;
	public Configuration(HashMap<String, String> data){
		
	}
}
