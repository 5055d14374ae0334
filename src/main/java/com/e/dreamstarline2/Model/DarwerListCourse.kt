/*
 * Groups a name, six triples of a string, an Int and an id string, two color Ints and an
 * interpolator; as a plain class, instances compare by identity.
 */
package com.e.dreamstarline2.Model

import android.animation.TimeInterpolator

class DarwerListCourse (val name:String,val s1:String, val img1:Int, val id1:String, val s2:String, val img2:Int, val id2:String, val s3:String, val img3:Int, val id3:String, val s4:String, val img4:Int, val id4:String, val s5:String, val img5:Int, val id5:String, val s6:String, val img6:Int, val id6:String, val colorId1:Int, val colorId2:Int, val interpolator: TimeInterpolator)
