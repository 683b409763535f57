<?xml version="1.0" encoding="UTF-8"?>
<!--
	Built-in style: markup other than XForms is copied as it is, the head gets the runtime's
	stylesheet and script first, and the XForms controls become HTML fields inside an element that
	keeps the control's id. The model and the actions leave no markup.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns="http://www.w3.org/1999/xhtml" xmlns:h="http://www.w3.org/1999/xhtml"
	xmlns:xf="http://www.w3.org/2002/xforms" exclude-result-prefixes="h xf">

	<xsl:param name="resourcesdir"/>

	<xsl:template match="@*|node()">
		<xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
	</xsl:template>

	<xsl:template match="h:head">
		<xsl:copy>
			<xsl:apply-templates select="@*"/>
			<link rel="stylesheet" type="text/css" href="{$resourcesdir}zennonix.css"/>
			<script type="text/javascript" src="{$resourcesdir}zennonix.js"></script>
			<xsl:apply-templates select="node()"/>
		</xsl:copy>
	</xsl:template>

	<xsl:template match="xf:*"/>

	<xsl:template match="xf:input|xf:secret|xf:textarea|xf:output|xf:select|xf:select1|xf:trigger|xf:submit">
		<span id="{@id}" class="xf-control xf-{local-name()} {@class}">
			<xsl:copy-of select="@style"/>
			<xsl:if test="xf:hint"><xsl:attribute name="title"><xsl:value-of select="xf:hint"/></xsl:attribute></xsl:if>
			<xsl:apply-templates select="xf:label[not(../self::xf:trigger|../self::xf:submit)]"/>
			<xsl:apply-templates select="." mode="field"/>
			<xsl:apply-templates select="xf:help|xf:alert"/>
		</span>
	</xsl:template>

	<xsl:template match="xf:label">
		<span class="xf-label"><xsl:apply-templates/></span>
	</xsl:template>

	<xsl:template match="xf:help">
		<span class="xf-help"><button type="button" class="xf-help-button">?</button><span class="xf-help-text"><xsl:apply-templates/></span></span>
	</xsl:template>

	<xsl:template match="xf:alert">
		<span class="xf-alert"><xsl:apply-templates/></span>
	</xsl:template>

	<xsl:template match="xf:input" mode="field"><input type="text" class="xf-field"/></xsl:template>
	<xsl:template match="xf:secret" mode="field"><input type="password" class="xf-field"/></xsl:template>
	<xsl:template match="xf:textarea" mode="field"><textarea class="xf-field"></textarea></xsl:template>
	<xsl:template match="xf:output" mode="field"><span class="xf-value"></span></xsl:template>

	<xsl:template match="xf:trigger|xf:submit" mode="field">
		<button type="button" class="xf-field"><xsl:apply-templates select="xf:label/node()"/></button>
	</xsl:template>

	<xsl:template match="xf:select|xf:select1" mode="field">
		<select class="xf-field">
			<xsl:if test="self::xf:select"><xsl:attribute name="multiple">multiple</xsl:attribute></xsl:if>
			<xsl:for-each select="xf:item">
				<option value="{xf:value}"><xsl:apply-templates select="xf:label/node()"/></option>
			</xsl:for-each>
		</select>
	</xsl:template>

	<xsl:template match="xf:select[@appearance='full']|xf:select1[@appearance='full']" mode="field">
		<span class="xf-field">
			<xsl:for-each select="xf:item">
				<label><input type="{substring('checkboxradio', 1 + 8 * count(../self::xf:select1), 8)}" name="{../@id}" value="{xf:value}"/><xsl:apply-templates select="xf:label/node()"/></label>
			</xsl:for-each>
		</span>
	</xsl:template>

	<xsl:template match="xf:group|xf:switch|xf:case|xf:repeat">
		<div id="{@id}" class="xf-{local-name()} {@class}">
			<xsl:copy-of select="@style"/>
			<xsl:apply-templates/>
		</div>
	</xsl:template>

</xsl:stylesheet>
