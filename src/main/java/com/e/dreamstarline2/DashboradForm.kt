package com.e.dreamstarline2

import androidx.appcompat.app.AppCompatActivity

class DashboradForm : AppCompatActivity() {
    fun setSelectedItem(item: String) {}
    fun setSelectedItemclose(item: String) {}
}
