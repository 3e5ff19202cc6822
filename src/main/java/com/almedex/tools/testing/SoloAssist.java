package com.almedex.tools.testing;

import android.view.View;
import android.widget.ListView;

import com.jayway.android.robotium.solo.Solo;

import java.util.ArrayList;

/**
 * A class of static methods that can be used to assist in the building and populating of Robotium {@link Solo}
 * objects.
 */
public class SoloAssist
{
   /**
    * A utility method for finding and getting any listviews from the current activity by a specific tag.
    *
    * @param solo The {@link Solo} structure that's using this method
    * @param tag  The Tag specifying the listview being requested.
    *
    * @return The {@link ListView} requested, or null if none is found.
    */
   public static ListView findLVByTag(Solo solo, String tag)
   {
      ListView lv = null;
      ArrayList<View> list = solo.getCurrentViews();

      for (View l : list)
      {
         // The null check avoids calling equals on an untagged view; a tagged view that is not a
         // ListView throws ClassCastException.
         if (l.getTag() != null && l.getTag().equals(tag))
         {
            lv = (ListView) l;
            // The first matching view wins.
            break;
         }
      }

      return lv;
   }
}
