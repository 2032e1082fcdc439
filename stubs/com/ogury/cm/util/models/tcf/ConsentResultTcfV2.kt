// Stand-in for the Ogury consent manager's TCF v2 consent result (com.ogury.cm.util.models.tcf),
// which no registry serves.
package com.ogury.cm.util.models.tcf

class ConsentResultTcfV2
