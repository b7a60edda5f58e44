/*
 * Holds an access key pair, a security token and an expiration, all as strings.
 */
package com.lorreto.instantcamera.data.bean

data class StsOssBean(var accessKeyId:String,var securityToken:String,var accessKeySecret:String,var expiration: String)
