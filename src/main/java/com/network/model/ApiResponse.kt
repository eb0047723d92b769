package com.network.model

/** The server's answer: code 200 = ok, message, data. */
class ApiResponse<T>(val code: Int, val message: String?, val data: T)
