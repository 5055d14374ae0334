/*
 * Serializable question-and-answer record whose id and status are plain strings.
 */
package com.e.dreamstarline2.Model

import java.io.Serializable

data class QuestionModel(val ques_id:String,val ques_title:String,val ques_ans:String,val insert_date:String,val status:String):
    Serializable {
}
