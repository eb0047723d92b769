package com.host.module.web

/**
 * The web screen opened by WebNavigator.openTyped; it shows the page like WebViewActivity (the
 * "type" extra it is sent selects nothing here).
 */
class TypedWebViewActivity : WebViewActivity()
