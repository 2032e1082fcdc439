// Stand-in for the Ogury consent manager's CCPA consent result (com.ogury.cm.util.models.ccpaf),
// which no registry serves.
package com.ogury.cm.util.models.ccpaf

class ConsentResultCcpafV1
