package com.zalmebex.mhdiaj.statistics

// drafted; completed once the stub server's bill routes land
