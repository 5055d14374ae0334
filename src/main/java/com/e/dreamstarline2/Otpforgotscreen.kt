package com.e.dreamstarline2

import androidx.appcompat.app.AppCompatActivity

class Otpforgotscreen : AppCompatActivity()
