/*
 * Support screens in back-navigation order: topic list, article list, article viewer.
 */
package com.arcsoft.privarex.support;

enum SupportPage
{
    Topic, Article, ArticleViewer
}
