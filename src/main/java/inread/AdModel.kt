package inread

/** What an in-read placement hands to its listener: the ad's view or its model. */
interface AdModel
