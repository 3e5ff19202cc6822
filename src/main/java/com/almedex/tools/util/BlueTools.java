package com.almedex.tools.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BlueTools {
	private static BlueTools instance;
	
	public static int VERBOSE_OFF = 0;
	public static int VERBOSE_ERROR = 1;
	public static int VERBOSE_LOW = 10;
	public static int VERBOSE_MEDIUM = 100;
	public static int VERBOSE_HIGH = 1000;
	public static int VERBOSE_DETAIL_1 = 1010;
	public static int VERBOSE_DETAIL_2 = 1020;
	public static int VERBOSE_DETAIL_3 = 1030;
	
	
	/**
	 * verbose() prints a message only when this level is at least the message's level and above
	 * zero.
	 */
	public int verboseLevel = VERBOSE_OFF;
	
	public static BlueTools getInstance(){
		if (instance == null){
			instance = new BlueTools();
		}
		
		return instance;
	}
	
	/**
	 * Rounds down a double to the decimalPlace specified
	 * 
	 * shaveDecimals(2.2349, 2) => 2.23, shaveDecimals(2.2349, 3) => 2.234
	 * 
	 * @param val - value to be shaved
	 * @param decimals - number of decimal places
	 * @return
	 */
	public static double shaveDecimals(double val, int decimals){
		if (decimals < 0){
			throw new IllegalArgumentException("Cannot shave a negative amount of decimal places");
		}

		// Floors the decimal digits as written, so 1.13 stays 1.13, and negatives move away from
		// zero: shaveDecimals(-2.2349, 2) gives -2.24, not -2.23.
		return BigDecimal.valueOf(val).setScale(decimals, RoundingMode.FLOOR).doubleValue();
	}
	
	/**
	 * Converts the array contents to MapItems by using the toString command from each object
	 * 
	 * 
	 * @return
	 */
	public ArrayList<MapItem> arrContentsToMapItem(ArrayList<? extends Object> arr){
		ArrayList<MapItem> newList = new ArrayList<MapItem>();
		
		for(Object o : arr){
			newList.add(new MapItem(o.toString(), o.toString()));
		}
		
		return newList;
	}
	
	public String arrToPrettyString(Iterable<?> arr){
		String temp = "";
		for (Object obj : arr){
			temp += objToPrettyString(obj) + ", ";
			
		}
		// Strips the trailing ", "; for an empty list removeTail gives back the empty string.
		temp = removeTail(temp, 2);
		verbose("objPrettyString(ArrayList): " + temp, VERBOSE_DETAIL_2);
		return temp;
	}
	
	/**
	 * Collects the powers of 2 from 1 up to code that are set in code
	 * @param code
	 * @return
	 */
	public ArrayList<? extends Object> breakupCode(int code, boolean asString){
		ArrayList<Integer> list = new ArrayList<Integer>();
		ArrayList<String> strList = new ArrayList<String>();
		
		// For a negative or zero code the loop never runs and the list is empty; for code 5 the
		// list is [1, 4]. It ends when x passes 2^30 and overflows.
		for (int x = 1; x > 0 && x <= code; x *= 2){
			verbose("Breakup Code Check("+ x + ", " + code + ")", VERBOSE_DETAIL_2);
			if (codeMatch(x, code) != 0){
				verbose("Good", VERBOSE_DETAIL_2);
				list.add(x);
				strList.add(x+"");
			}
		}
		return asString ? strList : list;
	}
	
	/**
	 * Determines if the lock code includes the key code
	 * 
	 * @param key
	 * @param lock
	 * @return
	 */
	public int codeMatch(int key, int lock){
		verbose("Code Match(" + key+ "," + lock +") - " + (key & lock), BlueTools.VERBOSE_DETAIL_2);
		return key & lock;
	}
	
	public <T, U> T getFirstKey(Map<T, U> map){
		Iterator it = map.keySet().iterator();
		
		if (it.hasNext()){
			return (T) it.next();
		}
		
		return null;
	}
	
	public <K> K getKeyFromValueInHash(HashMap<K, ? extends Object> hm, Object val){
	    Iterator<K> it = hm.keySet().iterator();
	    K key = null;
	    
	    while (it.hasNext()) {
	    	key = it.next();

	       // Compares with equals(); with a duplicate value the first key seen wins.
	       if (val == null ? hm.get(key) == null : val.equals(hm.get(key))){
	    	   return key;
	       }
	    }
	    
	    return null;
	}
	
	/**
	 * Returns the keys that are in the hash sorted
	 * @return
	 */
	public <K extends Comparable<K>, V> ArrayList<K> getSortedKeysFromHashMap(HashMap<K,V> map){
		Set<K> keys = map.keySet();
		Iterator<K> itr = keys.iterator();
		
		ArrayList<K> newKeys = new ArrayList<K>();
		
		while(itr.hasNext()){
			newKeys.add(itr.next());
		}

		Collections.sort(newKeys);
	
		return newKeys;
	}
	
	/**
	 * Returns the entire stack
	 * @return
	 */
	public ArrayList<StackTraceElement> getStackTrace(){
		return getStackTrace(0, 1);
	}
	
	/**
	 * Returns value of limit calls on the stack from the current
	 * @param limit
	 * @return
	 */
	public ArrayList<StackTraceElement> getStackTrace(int limit){
		return getStackTrace(limit, 1);
	}
	
	protected ArrayList<StackTraceElement> getStackTrace(int limit, int start){
		try{
			throw new Exception();
		}catch(Exception e){
			
			int i = 0;
			// Limit 0 means the whole stack. Skipping start+1 frames drops this method and its
			// callers, so getStackTrace() begins at the frame that called it.
			if (limit == 0 || limit >= e.getStackTrace().length){
				i = e.getStackTrace().length;
			}else{
				i = limit + 1;
			}
			
			ArrayList<StackTraceElement> ste = new ArrayList<StackTraceElement>();
			for(int x = start + 1; x < i + start && x < e.getStackTrace().length; x++){
				ste.add(e.getStackTrace()[x]);
			}
				
			return ste;
		}
	}
	
	
	/**
	 * Converts the hash contents to MapItems by using the toString() command on each object
	 * 
	 * 
	 * @return
	 */
	public ArrayList<MapItem> hashContentsToMapItem(HashMap<String, ? extends Object> hash){
		ArrayList<MapItem> newList = new ArrayList<MapItem>();
		
		for(String s : hash.keySet()){
			newList.add(new MapItem(s, hash.get(s).toString()));
		}
		
		return newList;
	}
	
	public String num_pad(int num, int pad){
		boolean neg = num < 0;

		// Pads the magnitude, then adds the sign: num_pad(-7, 3) gives "-007".
		String n =  (neg ? (0 - num) : num) + "";
		while(n.length() < pad){
			n = "0" + n;
		}
		
		if (neg){
			n = "-" + n;
		}
		
		return n;
	}
	
	public String objToPrettyString(Object o){
		if (o instanceof Iterable){
			return arrToPrettyString((Iterable<?>) o);
		}else{
			verbose("objPrettyString(None): " + o.toString(), VERBOSE_DETAIL_2);
			return o.toString();
		}
	}
	
	public String onlyChars(String str){
		String temp = "";
		
		for(int x = 0; x < str.length(); x++){
			if (Character.isLetterOrDigit(str.charAt(x)))
				temp += str.charAt(x);
		}
		
		return temp;
	}
	
	public String pathReducer(String path){
		
		// split string 
		ArrayList<String> paths = new ArrayList<String>();
		
		String section = new String();
		for(int x = 0; x < path.length(); x++){
			// Each piece keeps its trailing '/', so "a/b/../c" splits into "a/", "b/", "../", "c"
			// and gives back "a/c".
			section += path.charAt(x);				
			if (path.charAt(x) == '/'){
				paths.add(section);
				section = new String();
			}
		}
		paths.add(section);
		
		ArrayList<String> builder = new ArrayList<String>();
		for(String temp : paths){
			// A leading "../", with nothing before it to go up from, is kept.
			if (temp.equals("../") && builder.size() > 0 && !builder.get(builder.size()-1).equals("../")){
				builder.remove(builder.size()-1);
			}else{
				builder.add(temp);
			}
		}
		
		String end = ""; 
		for(String tString : builder){
			end += tString;
		}
		
		return end;
	}
	
	public void printStackTrace(){
		printStackTrace(0, VERBOSE_ERROR, 1);
	}
	
	public void printStackTrace(int limit){
		printStackTrace(limit, VERBOSE_ERROR, 1);
	}
	
	public void printStackTrace(int limit, int verboseLevelCatch){
		printStackTrace(limit, verboseLevelCatch, 1);
	}
	
	protected void printStackTrace(int limit, int verboseLevelCatch, int start){
		// Adds one more so this method's own frame is skipped as well.
		ArrayList<StackTraceElement> stem = getStackTrace(limit, start + 1);
		for(StackTraceElement ste : stem){
			verbose("\t" + ste.toString(), verboseLevelCatch);
		}
	}
	
	public String removeGet(String url){
		return (url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url);
	}
	
	public String removeSpaces(String str){
		return str.replaceAll(" ", "");
	}
	
	/**
	 * If tail is larger than string returns an empty string
	 * If tail is negative returns the original string
	 * @param str
	 * @param tailLength
	 * @return
	 */
	public String removeTail(String str, int tailLength){
		if (str == null){
			return "";
		}
		
		// A tail longer than the string gives back "", and a tail of zero or less gives back the
		// string unchanged.
		if (tailLength > str.length()){
			tailLength = str.length();
		}else if(tailLength <= 0){
			return str;
		}
		
		return str.substring(0, str.length() - tailLength);
	}
		
	public void setVerbose(String title, int level){
		verboseLevel = level;
		verbose("-------------------------" + title + "--"+ level	+"----------------------------");
	}
	
	public int size(Object o){
		if (o != null){
			if (o instanceof HashMap){
				return ((HashMap<?, ?>) o).size();
			}else if(o instanceof ArrayList){
				return ((ArrayList<?>) o).size();
			}
		}
		
		// -1 marks null or a type other than HashMap or ArrayList, which is different from an
		// empty collection.
		return -1;
	}
	
	public ArrayList<StackTraceElement> stackTraceArrayToArrayList(StackTraceElement[] stea){
		ArrayList<StackTraceElement> ste = new ArrayList<StackTraceElement>();
		for(StackTraceElement element : stea){
			ste.add(element);
		}
		
		return ste;
	}
	
	public String stackTraceToString(ArrayList<StackTraceElement> stem){
		String temp = "";
		
		for(StackTraceElement ste : stem){
			temp += "\t" + ste.toString() + "\n";
		}
		
		return temp;
	}
	
	public String stackTraceToString(StackTraceElement[] stea){
		return stackTraceToString(stackTraceArrayToArrayList(stea));
	}
	
	private boolean startsWith(String str, String prefix, boolean ignoreCase){
		 
		if ((str == null || prefix == null)){
			if ((str == null && prefix == null)){
		            return true;
			}
		    return false;
		}
		
		if ( prefix.length() > str.length()){
	        return false;
	    }
	        return str.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
		
	}
	
	public boolean startsWithIgnoreCase(String str, String prefix){
		return startsWith(str, prefix, true);
	}
		
	public int toInt(Object o){
		Integer i;
		
		if (o instanceof String){
			i = new Integer((String) o); 
		}else{
			i = new Integer(o.toString()); 
		}
		
		return i;
	}
	
	public String toString(ArrayList<?> al){
		String temp = "";
		if (al != null){
			Iterator<?> it = al.iterator();
			Object value;
			
			temp += "\nA(";
			
			while (it.hasNext()){
				value = it.next();
				
				if (value instanceof HashMap){
					temp += toString((HashMap<?, ?>) value);
				}else if (value instanceof ArrayList){
					temp += toString((ArrayList<?>) value);
				}else if(value != null){
					temp += value.toString();
				}else{
					temp += "null";
				}
				
				if (it.hasNext()){
					temp += ", ";
				}
			}
			
			temp += ")EA";

			return temp;
		}
		
		return "null";
	}
	
	public String toString(HashMap<?, ?> hm){
		String temp = "";
		if (hm != null){
			
			Iterator<?> it = hm.keySet().iterator();
			String key;
			Object value;
			
			temp += "\nH(";
			
			while (it.hasNext()){
				Object k = it.next();
				key = k.toString();
				value = hm.get(k);
				temp += key + " => ";
				
				if (value instanceof HashMap){
					temp += toString((HashMap<?, ?>) value);
				}else if (value instanceof ArrayList){
					temp += toString((ArrayList<?>) value);
				}else if(value != null){
					temp += value.toString();
				}else{
					temp += "null";
				}
				
				if (it.hasNext()){
					temp += ", ";
				}
			}
			
			temp += ")EH";

			return temp;
		}
		
		
		// A null map gives "", but a null list in the toString above gives "null".
		return "";
	}

	public void verbose(String str){
		verbose(str, VERBOSE_ERROR);
	}

	public void verbose(String str, int level){
		// VERBOSE_OFF (0) turns off every message; at VERBOSE_ERROR each printed line gets the
		// error prefix.
		if (verboseLevel >= level && verboseLevel > 0){
			if (verboseLevel == VERBOSE_ERROR){
				System.out.print("===ERROR===");
			}
			System.out.println(str);
		}
	}

}
