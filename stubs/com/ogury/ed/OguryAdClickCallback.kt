// Stand-in for the Ogury SDK's ad click callback (com.ogury.ed), which no registry serves.
package com.ogury.ed

interface OguryAdClickCallback
