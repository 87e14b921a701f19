/*
 * Keeps per-id overlay text, color and size values as name-value pairs, where each name is the id
 * as a decimal string, plus one template path. The lists are created only by the setters, so null
 * means nothing has been set. Setters remove any pair that has the same id and then append the new
 * one. Getters read either by list index or by a linear search on the id. toJsonString writes
 * everything as a single object with the keys TEXT, TEXT_COLOR, TEXT_SIZE and TEMPLATE. The parse
 * methods each read one of those parts back into a new list or pair, without storing it in this
 * object.
 */
package com.arcsoft.privarex.videoedit;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class TextOverlayParams {

	final private String keyText = "TEXT";
    final private String keyTextColor = "TEXT_COLOR";
    final private String keyTextSize = "TEXT_SIZE";
    final private String keyTemplate = "TEMPLATE";
	public byte[] buffer = new byte[1024];
	
	/**
	 * Each list stays null until its first setter call. Every entry's name is an id written in
	 * decimal, and its value is the stored string.
	 */
	public List<NameValuePair> textItems = null;
	public List<NameValuePair> textColorItems = null;
	public List<NameValuePair> textSizeItems = null;
	/**
	 * Its name is always TEMPLATE, and only the value is read back.
	 */
	public NameValuePair template = null;
	
	public int getTextCount() {
		return (textItems == null) ? 0 : textItems.size();
	}
	
	public int getTextColorCount() {
		return (textColorItems == null) ? 0 : textColorItems.size();
	}
	
	public int getTextSizeCount() {
		return (textSizeItems == null) ? 0 : textSizeItems.size();
	}
	
    /**
     * Returns -1 for a null list, an index outside 0 to size minus 1, or a null entry.
     * Integer.valueOf throws NumberFormatException if the name is not a decimal number.
     */
    public int getTextId(int index) {
    	int id = -1;
    	if (textItems == null || index < 0 || index > textItems.size() - 1) {
    		return id;
    	}
    	
    	NameValuePair obj = textItems.get(index);
    	id = (obj == null) ? -1 : Integer.valueOf(obj.getName());
    	
    	return id;
    }
    
    public int getTextColorId(int index) {
    	int id = -1;
    	if (textColorItems == null || index < 0 || index > textColorItems.size() - 1) {
    		return id;
    	}
    	
    	NameValuePair obj = textColorItems.get(index);
    	id = (obj == null) ? -1 : Integer.valueOf(obj.getName());
    	
    	return id;
    }
    
    public int getTextSizeId(int index) {
    	int id = -1;
    	if (textSizeItems == null || index < 0 || index > textSizeItems.size() - 1) {
    		return id;
    	}
    	
    	NameValuePair obj = textSizeItems.get(index);
    	id = (obj == null) ? -1 : Integer.valueOf(obj.getName());
    	
    	return id;    	
    }

    /**
     * Compares each name with the decimal form of id, so id 7 matches "7" but not "07". Returns
     * the first match, or null when nothing matches or id is negative.
     */
    public String getTextValue(int id) {
    	String value = null;
    	
    	if (textItems == null || id < 0) {
    		return value;
    	}    	
    	
		for (int i = 0; i < textItems.size(); ++i) {
			NameValuePair obj = textItems.get(i);
			if (obj != null && obj.getName().equals(String.valueOf(id))) {
				value = obj.getValue();
				return value;
			}
		}
    	
    	return value;
    }
    
    public String getTextColorValue(int id) {
    	String value = null;
    	
    	if (textColorItems == null || id < 0) {
    		return value;
    	}    	
    	
		for (int i = 0; i < textColorItems.size(); ++i) {
			NameValuePair obj = textColorItems.get(i);
			if (obj != null && obj.getName().equals(String.valueOf(id))) {
				value = obj.getValue();
				return value;
			}
		}
    	
    	return value;
    }
    
    public String getTextSizeValue(int id) {
    	String value = null;
    	
    	if (textSizeItems == null || id < 0) {
    		return value;
    	}    	
    	
		for (int i = 0; i < textSizeItems.size(); ++i) {
			NameValuePair obj = textSizeItems.get(i);
			if (obj != null && obj.getName().equals(String.valueOf(id))) {
				value = obj.getValue();
				return value;
			}
		}
    	
    	return value;
    }
    
    public String getTemplate() {
    	return ((template == null) ? null : template.getValue());
    }
    
    /**
     * Because the pair for id is removed and a new one appended, that id moves to the end, and
     * index order follows the order in which values were last set. A null text only removes the
     * pair.
     */
    public void setText(int id, String text) {
    	if (textItems == null) {
    		textItems = new ArrayList<NameValuePair>();
    	}
    	int count = getTextCount();
    	for (int i = 0; i < count; ++i) {
    		if (id == getTextId(i)) {
    			textItems.remove(i);
    		}
    	}
    	if (text != null) {
			textItems.add(new BasicNameValuePair(String.valueOf(id), text));
    	}
    }
    
    /**
     * The color is stored as its decimal string. For example, 0xFFFF0000 is stored as "-65536".
     */
    public void setTextColor(int id, int color) {
    	if (textColorItems == null)
    		textColorItems = new ArrayList<NameValuePair>();
    	int count = getTextColorCount();
    	for (int i = 0; i < count; ++i) {
    		if (id == getTextColorId(i)) {
    			textColorItems.remove(i);
    		}
    	}
    	textColorItems.add(new BasicNameValuePair(String.valueOf(id), String.valueOf(color)));
    }
    
    /**
     * The size is stored as a decimal string, and an older size for the same id is replaced.
     */
    public void setTextSize(int id, int size) {
    	if (textSizeItems == null)
    		textSizeItems = new ArrayList<NameValuePair>();
    	int count = getTextSizeCount();
    	for (int i = 0; i < count; ++i) {
    		if (id == getTextSizeId(i)) {
    			textSizeItems.remove(i);
    		}
    	}
    	textSizeItems.add(new BasicNameValuePair(String.valueOf(id), String.valueOf(size)));
    }
    
    public void setTemplate(String path) {
		template = new BasicNameValuePair(keyTemplate, path);
    }
    
    /**
     * Returns null unless both the text list and the template have been set.
     */
    public String toJsonString() {
        JSONStringer jsStringer = buildJson();
        return (jsStringer == null ? null : jsStringer.toString());
    }

	/**
	 * Writes the keys in a fixed order. For example, text 1 "Hi", color 1 -65536, size 1 40 and
	 * template "t.pkg" give
	 * {"TEXT":[{"1":"Hi"}],"TEXT_COLOR":[{"1":"-65536"}],"TEXT_SIZE":[{"1":"40"}],"TEMPLATE":"t.pkg"}.
	 * A color or size list that was never created is passed as a null array.
	 */
	private JSONStringer buildJson() {
        JSONStringer jsStringer = null;
        if (textItems != null && template != null) {
        	jsStringer = new JSONStringer();
            try {
            	jsStringer.object();
            	JSONArray jsTextArray = toTextJsonArray(textItems);
                jsStringer.key(keyText);
                jsStringer.value(jsTextArray);
            	JSONArray jsTextColorArray = toTextColorJsonArray(textColorItems);
                jsStringer.key(keyTextColor);
                jsStringer.value(jsTextColorArray);
            	JSONArray jsTextSizeArray = toTextSizeJsonArray(textSizeItems);
                jsStringer.key(keyTextSize);
                jsStringer.value(jsTextSizeArray);
                jsStringer.key(keyTemplate);
                jsStringer.value(template.getValue());
                jsStringer.endObject();
            } catch (JSONException e) {
                // The checked JSONException is rethrown as an unchecked RuntimeException, so
                // callers of toJsonString do not have to catch it.
                throw new RuntimeException(e);
            }
        }
        return jsStringer;		
	}
	
    /**
     * Each pair becomes an object with a single key, and list order is kept. A null list gives
     * null.
     */
    private JSONArray toTextJsonArray(List<NameValuePair> textArray) {
        JSONArray jsArray = null;
        if (textArray != null) {	
            jsArray = new JSONArray();		
            try {
            	int iSize = textArray.size();
            	for (int i = 0; i < iSize; ++i) {
	            	JSONObject obj = new JSONObject();
	    	        obj.put(textArray.get(i).getName(), textArray.get(i).getValue());
	    	        jsArray.put(obj);
            	}
	        } catch (JSONException e) {
	            throw new RuntimeException(e);
	        }
        }
        return jsArray;
    }
    
    private JSONArray toTextColorJsonArray(List<NameValuePair> textColorArray) {
        JSONArray jsArray = null;
        if (textColorArray != null) {	
            jsArray = new JSONArray();		
            try {
            	int iSize = textColorArray.size();
            	for (int i = 0; i < iSize; ++i) {
	            	JSONObject obj = new JSONObject();
	    	        obj.put(textColorArray.get(i).getName(), textColorArray.get(i).getValue());
	    	        jsArray.put(obj);
            	}
	        } catch (JSONException e) {
	            throw new RuntimeException(e);
	        }
        }
        return jsArray;    	
    }
    
    private JSONArray toTextSizeJsonArray(List<NameValuePair> textSizeArray) {
        JSONArray jsArray = null;
        if (textSizeArray != null) {	
            jsArray = new JSONArray();		
            try {
            	int iSize = textSizeArray.size();
            	for (int i = 0; i < iSize; ++i) {
	            	JSONObject obj = new JSONObject();
	    	        obj.put(textSizeArray.get(i).getName(), textSizeArray.get(i).getValue());
	    	        jsArray.put(obj);
            	}
	        } catch (JSONException e) {
	            throw new RuntimeException(e);
	        }
        }
        return jsArray;    	
    }
    
    /**
     * Returns a new list and does not assign it to textItems. A null input gives null. Malformed
     * JSON or a missing TEXT key gives null, because the JSONException is caught. An array element
     * that is not an object causes a ClassCastException, which is not caught here.
     */
    public List<NameValuePair> parseTextJson(String json) {
    	List<NameValuePair> jsValue = null;
        if (json != null) {
        	jsValue = new ArrayList<NameValuePair>();
			try {
				JSONObject jsObj = new JSONObject(json);
				if (jsObj == null) {
					return null;
				}
				JSONArray jsArray = jsObj.getJSONArray(keyText);
				for (int i = 0; i < jsArray.length(); ++i) {  
					// opt returns null when there is nothing at the index, and such elements are
					// skipped.
					JSONObject obj = (JSONObject)jsArray.opt(i);
					if (obj == null) {
						continue;
					}
					JSONArray objArray = obj.names();
					// An element with no keys ends parsing early. For example,
					// [{"1":"a"},{},{"2":"b"}] yields only the pair ("1","a").
					if (objArray == null || objArray.length() <= 0) {
						return jsValue;
					}
					// Only the first name that names() lists is used, so any other keys in the
					// same element are ignored.
					if (obj.has(objArray.getString(0))) {
						String value = obj.getString(objArray.getString(0));
						jsValue.add(new BasicNameValuePair(objArray.getString(0), value));
					} 					
				}
			} catch (JSONException e) {
				jsValue = null;
			}       	
        }

		return jsValue;
    }
    
    /**
     * Same parsing rules as parseTextJson, but it reads the TEXT_COLOR array.
     */
    public List<NameValuePair> parseTextColorJson(String json) {
    	List<NameValuePair> jsValue = null;
        if (json != null) {
        	jsValue = new ArrayList<NameValuePair>();
			try {
				JSONObject jsObj = new JSONObject(json);
				if (jsObj == null) {
					return null;
				}
				JSONArray jsArray = jsObj.getJSONArray(keyTextColor);
				for (int i = 0; i < jsArray.length(); ++i) {  
					JSONObject obj = (JSONObject)jsArray.opt(i);
					if (obj == null) {
						continue;
					}
					JSONArray objArray = obj.names();
					if (objArray == null || objArray.length() <= 0) {
						return jsValue;
					}
					if (obj.has(objArray.getString(0))) {
						String value = obj.getString(objArray.getString(0));
						jsValue.add(new BasicNameValuePair(objArray.getString(0), value));
					} 					
				}
			} catch (JSONException e) {
				jsValue = null;
			}       	
        }

		return jsValue;    	
    }
    
    /**
     * Same parsing rules as parseTextJson, but it reads the TEXT_SIZE array.
     */
    public List<NameValuePair> parseTextSizeJson(String json) {
    	List<NameValuePair> jsValue = null;
        if (json != null) {
        	jsValue = new ArrayList<NameValuePair>();
			try {
				JSONObject jsObj = new JSONObject(json);
				if (jsObj == null) {
					return null;
				}
				JSONArray jsArray = jsObj.getJSONArray(keyTextSize);
				for (int i = 0; i < jsArray.length(); ++i) {  
					JSONObject obj = (JSONObject)jsArray.opt(i);
					if (obj == null) {
						continue;
					}
					JSONArray objArray = obj.names();
					if (objArray == null || objArray.length() <= 0) {
						return jsValue;
					}
					if (obj.has(objArray.getString(0))) {
						String value = obj.getString(objArray.getString(0));
						jsValue.add(new BasicNameValuePair(objArray.getString(0), value));
					} 					
				}
			} catch (JSONException e) {
				jsValue = null;
			}       	
        }

		return jsValue;    	
    }
    
    /**
     * This local variable shadows the field, so the object's own template does not change. It
     * returns null for null input, malformed JSON or a missing TEMPLATE key, because the exception
     * is caught and ignored.
     */
    public NameValuePair parseTemplate(String json) {
    	NameValuePair template = null;
        if (json != null) {
			try {
				JSONObject jsObj = new JSONObject(json);
				if (jsObj == null) {
					return null;
				}
				template = new BasicNameValuePair(keyTemplate, jsObj.getString(keyTemplate));
			} catch (JSONException e) {
				
			}        
        }
    	return template;
    }
}
