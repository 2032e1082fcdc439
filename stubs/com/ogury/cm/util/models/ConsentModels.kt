// Stand-in for the Ogury consent manager's models (com.ogury.cm.util.models), which no registry
// serves: the consent result per framework and the SDK config that ConfigHandler holds and resets.
package com.ogury.cm.util.models

import com.ogury.cm.util.models.ccpaf.ConsentResultCcpafV1
import com.ogury.cm.util.models.tcf.ConsentResultTcfV2

class ConsentResult(val tcf: ConsentResultTcfV2? = null, val ccpaf: ConsentResultCcpafV1? = null)

class SdkConfig
