/*
 * Stores user feedback as a serializable Objectify datastore entity: a feedback text, an image
 * string and a workflow status, each exposed through plain getters and setters.
 */
package com.almedex.tools.shared.feedback;

import com.googlecode.objectify.annotation.Entity;
import com.googlecode.objectify.annotation.Id;
import com.googlecode.objectify.annotation.Index;

import java.io.Serializable;

@Entity
public class Feedback implements Serializable
{
   public enum Status
   {
      NEW, TRANSFERRED, ON_HOLD
   }

   private static final long serialVersionUID = 1L;

   String feedback;
   /**
    * A Long rather than a primitive, so a null id lets the datastore allocate one on save.
    */
   @Id Long id;
   String img;
   /**
    * Indexed so queries can filter by status, and each new instance starts as NEW.
    */
   @Index Status status = Status.NEW;

   public Feedback()
   {
   }

   public String getFeedback()
   {
      return feedback;
   }

   public Long getId()
   {
      return id;
   }

   public String getImg()
   {
      return img;
   }

   public Status getStatus()
   {
      return status;
   }

   public void setFeedback(String feedback)
   {
      this.feedback = feedback;
   }

   public void setId(Long id)
   {
      this.id = id;
   }

   public void setImg(String img)
   {
      this.img = img;
   }

   public void setStatus(Status status)
   {
      this.status = status;
   }
}
