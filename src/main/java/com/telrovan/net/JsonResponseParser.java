/*
 * Parses one JSON response string, passed in at construction, into entity objects. Each parse
 * method builds its own JSONObject from the same string, so a single parser can serve any of them.
 * Every method returns null when the response's status check fails or any required key is missing
 * or has the wrong type, since the JSONException is caught and only printed. Parsers,
 * ParseNalArray and ParseHisArray's siblings that touch MyApplication also store side results
 * there: login data, the latest link date, or the server message.
 */
package com.telrovan.net;

import android.content.Context;
import android.util.Log;

import com.telrovan.ent.enthis;
import com.telrovan.ent.entnal;
import com.telrovan.ent.entnewclass;
import com.telrovan.ent.entnewitem;
import com.telrovan.ent.entuser;
import com.telrovan.globle.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {
	
	String json;
	Context context;
	public JsonResponseParser(String json, Context context){
    this.json = json;
    this.context = context;
	}
	
	/**
	 * Maps the numeric result: -5 gives a user whose only set field is id = -5; 0 or 1 gives a
	 * full user and records the login; any other value stores message in lastUpdate and returns
	 * null.
	 */
	public entuser Parsers(){
		try {
			JSONObject jsonobj = new JSONObject(json);
			int nResult = jsonobj.getInt("result");
      if(nResult==-5)
      {
        entuser user = new entuser();
        user.id = -5;
        return user;
      }
			if(nResult==0||nResult==1){
				String userguid = jsonobj.getString("userguid");
				entuser user = new entuser();
				// Parsing the GUID string to a long throws NumberFormatException on non-numeric
				// text, and the JSONException catch does not handle that.
				user.userguid = Long.parseLong(userguid);
        user.token = jsonobj.getString("token");
        user.userphone = jsonobj.getString("userphone");
				MyApplication apps =(MyApplication) this.context.getApplicationContext();
        apps.saveLogin(userguid,user.token,user.userphone);//record login state
         
				
				return user;
			}
			else
			{
				String strMsg = jsonobj.getString("message");
				MyApplication apps =(MyApplication) this.context.getApplicationContext();
				apps.lastUpdate = strMsg;
			}
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

	}
	
	public List<entnal> ParseNalArray()
	{
		try {
			JSONObject jsonobj = new JSONObject(json);
			int nResult = jsonobj.getInt("result");
			// A status key must be present and numeric, or the whole call returns null, even
			// though the branch depends only on result.
			jsonobj.getInt("status");
			if(nResult>=0)
			{
				JSONArray jsonarray = jsonobj.getJSONArray("message");
				if(jsonarray != null|| jsonarray.length()>0)
         {
				  String latestdate ="";
					List<entnal>listsitnal = new ArrayList<entnal>();
					int len = jsonarray.length();
          int nloadno=0;
					int i =0;
					for(;i<len;i++)
					{
						entnal nal = new entnal();
						nal.idclass = jsonarray.getJSONObject(i).getInt("type");
						nal.linkurl= jsonarray.getJSONObject(i).getString("url");
						nal.title= jsonarray.getJSONObject(i).getString("title");
						nal.isort= jsonarray.getJSONObject(i).getInt("order_num");	
						nal.isort= jsonarray.getJSONObject(i).getInt("order_num");
						nal.idls = jsonarray.getJSONObject(i).getInt("id");
            // Links whose URL is under 12 characters are counted in nloadno and dropped, and their
            // create_date is never compared.
            if(nal.linkurl.length()<12){
             nloadno++; 
             continue;
            }
						listsitnal.add(nal);
            String strnalDate= jsonarray.getJSONObject(i).getString("create_date");
            // Plain string comparison starting from an empty string. The first non-empty date
            // always wins, and later ones replace it only if they sort higher as text.
            if(strnalDate.compareTo(latestdate)>0)
              latestdate = strnalDate;
					}
          MyApplication apps =(MyApplication) this.context.getApplicationContext();
          // Stored even when every entry was dropped, in which case it is the empty string.
          apps.setNalTime(latestdate);

					Log.w("loadlen",nloadno+"noc");
					return listsitnal;
         }
       }

      return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public List<entnewclass> ParseClassArray()
	{
		try {
			JSONObject jsonobj = new JSONObject(json);
			// Unlike the other parsers, this one checks status rather than result, and only the
			// value 0 passes.
			int	iStatus= jsonobj.getInt("status");
      if(iStatus==0)
      {
		  	JSONArray jsonarray = jsonobj.getJSONArray("message");
			  if(jsonarray != null|| jsonarray.length()>0)
         {
					List<entnewclass>listsitnal = new ArrayList<entnewclass>();
					int len = jsonarray.length();
					// the first three entries are skipped
					int i =3;
					// With three or fewer entries the loop never runs, and an empty, non-null list
					// is returned.
					for(;i<len;i++)
					{
					  entnewclass nal = new entnewclass();
            nal.iduser=0;
            nal.idls = jsonarray.getJSONObject(i).getInt("id");
            nal.type= jsonarray.getJSONObject(i).getInt("class_group");
            nal.sort = jsonarray.getJSONObject(i).getInt("class_order");
            nal.title = jsonarray.getJSONObject(i).getString("news_class_name");
           
					 	listsitnal.add(nal);
            }
            return listsitnal;
          }
			   }
         return null;
		    } catch (JSONException e) {
			     e.printStackTrace();
			     return null;
		      }
	  }

  /**
   * classiid is copied into every item, because the response itself carries no class id.
   */
  public List<entnewitem> ParseNewsArray(int classiid)
  {
    try {
      JSONObject jsonobj = new JSONObject(json);
      int nResult = jsonobj.getInt("result");
      if(nResult>=0)
      {
        JSONArray jsonarray = jsonobj.getJSONArray("message");
        if(jsonarray != null|| jsonarray.length()>0)
        {
          List<entnewitem>listsitnal = new ArrayList<entnewitem>();
          int len = jsonarray.length();
          int  i =0;
          for(;i<len;i++)
          {
            entnewitem nal = new entnewitem();
            
            nal.newsId = jsonarray.getJSONObject(i).getInt("id");
            String strmsg =  jsonarray.getJSONObject(i).getString("news_json");

            // news_json holds a nested JSON object encoded as a string; if any item's string is
            // malformed, the whole call returns null.
            JSONObject msgobj = new JSONObject(strmsg);

            nal.newsUrl =  msgobj.getString("news_url");
            nal.newsTip  =  jsonarray.getJSONObject(i).getString("news_from");
            nal.newsTitle = msgobj.getString("news_title");
            nal.imagePath =  msgobj.getString("news_image");
            nal.newsTime =  jsonarray.getJSONObject(i).getString("create_datetime");
            nal.news_typeId = classiid;
            nal.newsShowtype = msgobj.getInt("news_show_type");
            // Show types 2 and 3 swap places, so 2 becomes 3, 3 becomes 2, and any other value is
            // kept.
            if(nal.newsShowtype==2)
              nal.newsShowtype = 3;
            else if(nal.newsShowtype==3)
              nal.newsShowtype=2;
            listsitnal.add(nal);
          }
          return listsitnal;
        }
      }
      return null;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }
  public List<enthis> ParseHisArray()
  {
    try {
      JSONObject jsonobj = new JSONObject(json);
      // Only a positive TOTAL_RECORD reaches the array; zero or a negative count returns null.
      int TOTAL_RECORD = jsonobj.getInt("TOTAL_RECORD");
      if(TOTAL_RECORD>0)
      {
        JSONArray jsonarray = jsonobj.getJSONArray("RESULT_JSON");
        if(jsonarray != null|| jsonarray.length()>0)
        {
          List<enthis>listsitnal = new ArrayList<enthis>();
          int len = jsonarray.length();
          int i =0;
          for(;i<len;i++)
          {
            enthis nal = new enthis();
            nal.m_id = jsonarray.getJSONObject(i).getInt("id");
            // m_idls mirrors m_id, since the server sends a single id.
            nal.m_idls = nal.m_id;
            nal.m_urlimg = jsonarray.getJSONObject(i).getString("webIco");
            nal.m_url = jsonarray.getJSONObject(i).getString("webUrl");
            nal.m_time = jsonarray.getJSONObject(i).getLong("createDate");
            nal.m_title = jsonarray.getJSONObject(i).getString("webTitle"); 
            nal.iduser = jsonarray.getJSONObject(i).getLong("userGuid");
            nal.m_main_title = jsonarray.getJSONObject(i).getString("webHomeTitle");
            // Takes the text between the first and second dots of the home title. For "a.bc.d",
            // index is 1 and the next dot is at 4, giving "bc". If the first dot is at position 0,
            // or there is no second dot, the field is not set.
            int index=nal.m_main_title.indexOf(".");
            if(nal.m_main_title.indexOf(".",index+1)>index&&index>0)
             { nal.m_url_main_mid =nal.m_main_title.substring(index+1, nal.m_main_title.indexOf(".",index+1));

              }
            nal.m_main_url = jsonarray.getJSONObject(i).getString("webHome");  
            listsitnal.add(nal);
          }
          return listsitnal;
        }
      }
      return null;
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }
  }
  
}
